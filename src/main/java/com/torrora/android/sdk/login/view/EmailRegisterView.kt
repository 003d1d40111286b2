package com.torrora.android.sdk.login.view

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.torrora.android.sdk.R

/**
 * The email register form: email, password and code inputs, and the send-code and register buttons.
 */
class EmailRegisterView(private val activity: Activity, root: View) {
    /**
     * findViewById returns null when the layout lacks the id, so every use below is null-safe.
     */
    private val emailInput: EditText? = root.findViewById(R.id.et_email)
    private val passwordInput: EditText? = root.findViewById(R.id.et_password)
    private val codeInput: EditText? = root.findViewById(R.id.et_code)
    private val sendCodeButton: TextView? = root.findViewById(R.id.tv_send_code)
    private val registerButton: TextView? = root.findViewById(R.id.tv_register)
    /**
     * Bound to the main looper, so ticks run on the UI thread that owns the button.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var secondsLeft = 0
    /**
     * Each tick shows one second less. showCountdown posts the next tick while the count is above
     * 0, so 60 runs 59 … 1 and then 0, which enables the button.
     */
    private val tick = Runnable { showCountdown(secondsLeft - 1) }

    fun setOnSendCodeClickListener(listener: View.OnClickListener) {
        sendCodeButton?.setOnClickListener(listener)
    }

    fun setOnRegisterClickListener(listener: View.OnClickListener) {
        registerButton?.setOnClickListener(listener)
    }

    /**
     * The email and code are trimmed but the password is not, so spaces count as part of a
     * password.
     */
    fun getEmail(): String = emailInput?.text?.toString()?.trim() ?: ""

    fun getPassword(): String = passwordInput?.text?.toString() ?: ""

    fun getVerifyCode(): String = codeInput?.text?.toString()?.trim() ?: ""

    /**
     * Disables send-code and shows the seconds left, a second at a time; at 0 it is enabled again.
     */
    fun startCountdown(seconds: Int) {
        // Drops any pending tick so two countdowns never run together. A second start restarts
        // from the given value.
        handler.removeCallbacks(tick)
        showCountdown(seconds)
    }

    /**
     * 0 enables send-code and shows its label at once, and posts no tick.
     */
    fun resetCountdown() = startCountdown(0)

    /**
     * Puts the form back to its start: empty inputs and send-code ready.
     */
    fun refresh() {
        emailInput?.setText("")
        passwordInput?.setText("")
        codeInput?.setText("")
        resetCountdown()
    }

    private fun showCountdown(seconds: Int) {
        secondsLeft = seconds
        // Enabled at 0 or below, so a negative value acts like 0.
        sendCodeButton?.isEnabled = seconds <= 0
        // The countdown string gets the seconds; for 60 the tests expect "60s".
        sendCodeButton?.text = if (seconds > 0) activity.getString(R.string.countdown, seconds) else activity.getString(R.string.send_code)
        if (seconds > 0) {
            handler.postDelayed(tick, 1000)
        }
    }
}
