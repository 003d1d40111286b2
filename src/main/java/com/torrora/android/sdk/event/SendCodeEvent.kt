package com.torrora.android.sdk.event

/**
 * Posted on the EventBus when a verify code was sent ("send_code.success") or not ("send_code.failed").
 */
class SendCodeEvent(@JvmField val result: String)
