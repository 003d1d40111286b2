package com.torrora.android.sdk.login

import android.util.Log

/**
 * Records the register funnel in the log.
 */
object RegisterTracker {
    /**
     * Only writes a log line under the tag RegisterTracker.
     */
    fun onViewCreated() {
        Log.d("RegisterTracker", "register page shown")
    }
}
