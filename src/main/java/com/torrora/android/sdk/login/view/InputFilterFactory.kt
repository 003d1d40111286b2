package com.torrora.android.sdk.login.view

import android.text.InputFilter

object InputFilterFactory {
    /**
     * Drops white space and anything outside printable ASCII from what is typed or pasted.
     */
    fun create(): InputFilter = InputFilter { source, start, end, _, _, _ ->
        val kept = source.subSequence(start, end).filter { it in '!'..'~' }
        // Returning null keeps the typed text as it is. Otherwise the kept text replaces it: "a b"
        // becomes "ab", because '!'..'~' starts after the space.
        if (kept.length == end - start) null else kept
    }
}
