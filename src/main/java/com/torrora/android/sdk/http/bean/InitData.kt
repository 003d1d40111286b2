/*
 * The server's init data, read through InitDataRepository; productConfig and regInvite may each be
 * null.
 */
package com.torrora.android.sdk.http.bean

class InitData(val productConfig: ProductConfig?)

class ProductConfig(val regMailVerify: Boolean, val regInvite: regInvite?)

class regInvite(val isOpen: Boolean)
