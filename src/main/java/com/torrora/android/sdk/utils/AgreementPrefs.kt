package com.torrora.android.sdk.utils

import android.content.Context

/**
 * Whether the user has accepted the agreement, kept in SharedPreferences.
 */
object AgreementPrefs {
    @JvmStatic
    fun isAgreed(context: Context): Boolean = prefs(context).getBoolean("agreed", false)

    @JvmStatic
    fun setAgreed(context: Context, agreed: Boolean) = prefs(context).edit().putBoolean("agreed", agreed).apply()

    /**
     * A file of its own, apart from the accounts. "agreed" reads false until it is set.
     */
    private fun prefs(context: Context) = context.getSharedPreferences("qg_agreement", Context.MODE_PRIVATE)
}
