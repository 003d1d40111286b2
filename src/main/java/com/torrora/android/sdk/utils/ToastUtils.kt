/*
 * Shows a short toast, and does nothing when the context is null.
 */
package com.torrora.android.sdk.utils

import android.content.Context
import android.widget.Toast

object ToastUtils {
    fun show(context: Context?, text: String?) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        }
    }
}
