package com.torrora.android.sdk.util

object InputValidator {
    private val EMAIL = Regex("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")

    /**
     * An account is an email address of at most 50 characters.
     */
    fun isValidAccount(account: String?): Boolean = account != null && account.length <= 50 && EMAIL.matches(account)

    /**
     * 6 to 20 characters holding both a letter and a digit.
     */
    fun isValidPassword(password: String?): Boolean = password != null && password.length in 6..20 &&
        password.any { it.isLetter() } && password.any { it.isDigit() }
}
