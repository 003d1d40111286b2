package com.torrora.android.sdk.bean

/**
 * A logged-in user: the uid, and the token that logs the account in again.
 */
class QGUserData(val uid: String, val token: String)
