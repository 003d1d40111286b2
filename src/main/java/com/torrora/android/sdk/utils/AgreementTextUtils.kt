package com.torrora.android.sdk.utils

import android.app.Activity
import android.widget.TextView
import com.torrora.android.sdk.R

object AgreementTextUtils {
    /**
     * Puts the agreement text on the tip beside the agreement box.
     */
    @JvmStatic
    fun bind(activity: Activity, tip: TextView?) {
        // A null tip is ignored.
        tip?.text = activity.getString(R.string.agreement_text)
    }
}
