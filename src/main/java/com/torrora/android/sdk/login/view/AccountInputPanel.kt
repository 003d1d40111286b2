/*
 * Binds an account field, a password field and their clear, show-password and error views from a
 * given root, and manages a popup list of saved accounts read from AccountStore. The constructor
 * finds the views, attaches focus, click and text listeners, and then calls refresh to load saved
 * accounts and prefill the account field. The text watchers reset hint text and button visibility
 * on every edit. getAccount and getPassword run the matching check, which paints the error state
 * and returns the text or an empty string. The popup shares savedAccounts with its rows, so a
 * deleted row removes the entry from both the store and the list.
 */
package com.torrora.android.sdk.login.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import com.torrora.android.sdk.R
import com.torrora.android.sdk.account.AccountStore
import com.torrora.android.sdk.util.InputValidator
import java.lang.ref.WeakReference

/**
 * Every later access to a bound view goes through a null-safe call, so an id missing from root
 * makes its step do nothing instead of failing.
 */
class AccountInputPanel(activity: Activity, root: View) {

    /**
     * Called on every password edit with whether the password has at least six characters.
     */
    interface InputCallback {
        fun onValidChanged(valid: Boolean)
    }

    /**
     * Held weakly, so the check methods fall back to Color.YELLOW or Color.WHITE, and showDropdown
     * returns early, once the activity is gone.
     */
    private val activityRef = WeakReference(activity)
    private var callback: InputCallback? = null
    /**
     * Filled only by refresh, and changed in place when a popup row is deleted. Its size sets the
     * popup height.
     */
    private val savedAccounts = mutableListOf<String>()

    private var inputContainer: LinearLayout? = null
    private var accountInput: EditText? = null
    private var accountClearButton: ImageView? = null
    private var accountErrorIcon: ImageView? = null
    private var accountErrorText: TextView? = null
    private var accountBox: LinearLayout? = null
    private var passwordInput: EditText? = null
    private var passwordErrorText: TextView? = null
    private var passwordErrorIcon: ImageView? = null
    private var passwordClearButton: ImageView? = null
    private var passwordToggleButton: ImageView? = null
    private var dropdownToggle: FrameLayout? = null
    private var dropdownArrow: ImageView? = null
    /**
     * Stays null until the first showDropdown and is replaced on each later show. Dismiss calls
     * while it is null do nothing.
     */
    private var dropdownWindow: PopupWindow? = null

    init {
        inputContainer = root.findViewById(R.id.Z0)
        accountInput = root.findViewById(R.id.J)
        accountClearButton = root.findViewById(R.id.F0)
        accountErrorIcon = root.findViewById(R.id.E0)
        accountErrorText = root.findViewById(R.id.D2)
        accountBox = root.findViewById(R.id.n1)
        passwordInput = root.findViewById(R.id.N)
        passwordErrorText = root.findViewById(R.id.E2)
        passwordErrorIcon = root.findViewById(R.id.J0)
        passwordClearButton = root.findViewById(R.id.K0)
        passwordToggleButton = root.findViewById(R.id.L0)
        dropdownToggle = root.findViewById(R.id.R)
        dropdownArrow = root.findViewById(R.id.G0)

        // Putting focus in either field closes an open account popup.
        val hideOnFocusChange = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus && dropdownWindow?.isShowing == true) {
                dropdownWindow?.dismiss()
            }
        }
        accountInput?.onFocusChangeListener = hideOnFocusChange
        passwordInput?.onFocusChangeListener = hideOnFocusChange

        // Filters apply in array order, so the 50-character cap applies to the text that comes out
        // of the first filter.
        accountInput?.filters = arrayOf<InputFilter>(InputFilterFactory.create(), InputFilter.LengthFilter(50))
        accountInput?.setOnClickListener {
            if (dropdownWindow?.isShowing == true) {
                dropdownWindow?.dismiss()
            }
        }

        accountClearButton?.setOnClickListener { accountInput?.setText("") }
        accountInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Each edit undoes checkAccount's error state: it hides the icon and restores the
            // neutral hint colour and text. Typing "a" shows the clear button and hint, and
            // deleting back to an empty field hides both.
            override fun afterTextChanged(s: Editable?) {
                accountErrorIcon?.visibility = View.GONE
                accountErrorText?.visibility = View.VISIBLE
                accountErrorText?.setTextColor(activity.resources.getColor(R.color.d))
                accountErrorText?.text = activity.resources.getString(R.string.L)
                if ("" != s?.toString()) {
                    accountClearButton?.visibility = View.VISIBLE
                } else {
                    accountClearButton?.visibility = View.GONE
                    accountErrorText?.visibility = View.GONE
                }
            }
        })

        // The password is capped at 20 characters after the first filter.
        passwordInput?.filters = arrayOf<InputFilter>(InputFilterFactory.create(), InputFilter.LengthFilter(20))
        passwordInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Mirrors the account watcher and also shows or hides the visibility toggle together
            // with the clear button.
            override fun afterTextChanged(s: Editable?) {
                passwordErrorIcon?.visibility = View.GONE
                passwordErrorText?.visibility = View.VISIBLE
                passwordErrorText?.setTextColor(activity.resources.getColor(R.color.d))
                passwordErrorText?.text = activity.resources.getString(R.string.M)
                if ("" != s?.toString()) {
                    passwordClearButton?.visibility = View.VISIBLE
                    passwordToggleButton?.visibility = View.VISIBLE
                } else {
                    passwordClearButton?.visibility = View.GONE
                    passwordToggleButton?.visibility = View.GONE
                    passwordErrorText?.visibility = View.GONE
                }
                // The callback only signals that the password length is at least six characters,
                // which is looser than InputValidator.isValidPassword; a password of length six
                // can still fail checkPassword. The callback is set through setOnInputStateListener.
                getCallback()?.onValidChanged((s?.length ?: 0) >= 6)
            }
        })
        passwordClearButton?.setOnClickListener { passwordInput?.setText("") }
        passwordToggleButton?.setOnClickListener {
            // Any transformation other than the HideReturns singleton, including none, counts as
            // hidden, so the tap reveals the password.
            if (passwordInput?.transformationMethod != HideReturnsTransformationMethod.getInstance()) {
                showPassword()
            } else {
                hidePassword()
            }
        }

        dropdownToggle?.setOnClickListener {
            if (dropdownWindow?.isShowing == true) {
                dropdownWindow?.dismiss()
            } else {
                showDropdown()
            }
        }

        // Runs after the watchers are attached, so the setText calls in refresh pass through the
        // account watcher.
        refresh()
    }

    /**
     * Re-reads the saved accounts from AccountStore.
     */
    fun refresh() {
        // Clearing first keeps repeated calls from duplicating entries. Entries failing
        // isValidAccount are dropped. With none left, the toggle is hidden and the field is left
        // as it is. With one, it is prefilled. With two or more, the toggle is shown and the first
        // is prefilled. For example, the stored list [bad, a, b] leaves [a, b], so the toggle is
        // shown and "a" is filled in.
        savedAccounts.clear()
        val list = AccountStore.getInstance().getAccountInfo()?.getAccounts()
        if (list != null && list.isNotEmpty()) {
            for (account in list) {
                if (InputValidator.isValidAccount(account)) {
                    savedAccounts.add(account)
                }
            }
            if (savedAccounts.size == 0) {
                dropdownToggle?.visibility = View.GONE
            } else if (savedAccounts.size == 1) {
                accountInput?.setText(savedAccounts[0])
                dropdownToggle?.visibility = View.GONE
            } else {
                dropdownToggle?.visibility = View.VISIBLE
                dropdownToggle?.isClickable = true
                dropdownToggle?.isFocusable = true
                accountClearButton?.visibility = View.GONE
                accountInput?.setText(savedAccounts[0])
            }
        } else {
            dropdownToggle?.visibility = View.GONE
        }
    }

    /**
     * On failure it shows the icon and a message that depends on whether the field is empty, and
     * marks accountBox with the error background. On success it restores the neutral hint and
     * background. The result is returned to getPassword.
     */
    private fun checkPassword(): Boolean {
        val password = passwordInput?.text.toString()
        val valid = InputValidator.isValidPassword(password)
        if (!valid) {
            passwordErrorIcon?.visibility = View.VISIBLE
            passwordErrorText?.visibility = View.VISIBLE
            passwordErrorText?.setTextColor(activityRef.get()?.resources?.getColor(R.color.a) ?: Color.YELLOW)
            if (TextUtils.isEmpty(password)) {
                passwordErrorText?.setText(R.string.E)
            } else {
                passwordErrorText?.setText(R.string.F)
            }
            accountBox?.setBackgroundResource(R.drawable.m)
        } else {
            passwordErrorIcon?.visibility = View.GONE
            passwordErrorText?.setTextColor(activityRef.get()?.resources?.getColor(R.color.d) ?: Color.WHITE)
            passwordErrorText?.setText(R.string.M)
            accountBox?.setBackgroundResource(R.drawable.n)
        }
        return valid
    }

    /**
     * Same pattern as checkPassword, but the background change goes on inputContainer and the
     * account messages are used.
     */
    private fun checkAccount(): Boolean {
        val account = accountInput?.text.toString()
        val valid = InputValidator.isValidAccount(account)
        if (!valid) {
            accountErrorIcon?.visibility = View.VISIBLE
            accountErrorText?.visibility = View.VISIBLE
            accountErrorText?.setTextColor(activityRef.get()?.resources?.getColor(R.color.a) ?: Color.YELLOW)
            if (TextUtils.isEmpty(account)) {
                accountErrorText?.setText(R.string.C)
            } else {
                accountErrorText?.setText(R.string.D)
            }
            inputContainer?.setBackgroundResource(R.drawable.m)
        } else {
            accountErrorIcon?.visibility = View.GONE
            accountErrorText?.setTextColor(activityRef.get()?.resources?.getColor(R.color.d) ?: Color.WHITE)
            accountErrorText?.text = activityRef.get()?.resources?.getString(R.string.L)
            inputContainer?.setBackgroundResource(R.drawable.n)
        }
        return valid
    }

    /**
     * Moving the selection to the end keeps the cursor after the last character when the
     * transformation is swapped.
     */
    fun showPassword() {
        passwordInput?.transformationMethod = HideReturnsTransformationMethod.getInstance()
        passwordInput?.setSelection(passwordInput?.text?.length ?: 0)
        passwordToggleButton?.setImageResource(R.drawable.i)
    }

    fun hidePassword() {
        passwordInput?.transformationMethod = PasswordTransformationMethod.getInstance()
        passwordInput?.setSelection(passwordInput?.text?.length ?: 0)
        passwordToggleButton?.setImageResource(R.drawable.h)
    }

    /**
     * Builds a new popup from the current savedAccounts on each call. Its height is the field
     * height times min(5, count). With a 120 px field, 3 accounts give 360 px and 8 accounts give
     * 600 px, and the extra rows scroll. INPUT_METHOD_NOT_NEEDED keeps the popup from calling up
     * the keyboard that was just hidden.
     */
    private fun showDropdown() {
        val activity = activityRef.get() ?: return
        val input = accountInput ?: return
        hideKeyboard(activity)
        val width = inputContainer?.width ?: input.width
        // Popup shows at most five rows
        val popup = PopupWindow(buildDropdownView(activity, savedAccounts, input), width, input.height * 5.coerceAtMost(savedAccounts.size))
        popup.inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
        dropdownWindow = popup
        popup.showAsDropDown(input)
    }

    /**
     * Inflates one row per account. Tapping the text selects that account, and tapping the A1 icon
     * deletes it from the row list, the store and the list.
     */
    private fun buildDropdownView(activity: Activity, list: MutableList<String>, input: EditText): View {
        val container = LinearLayout(activity)
        container.setBackgroundColor(Color.TRANSPARENT)
        val itemParams = LinearLayout.LayoutParams(inputContainer?.width ?: input.width, input.height)
        for (i in list.indices) {
            val itemView = activity.layoutInflater.inflate(R.layout.I, null)
            val itemText = itemView.findViewById<TextView>(R.id.J1)
            itemText.text = list[i]
            itemText.setOnClickListener {
                dropdownWindow?.dismiss()
                // The hint is reset only when both views exist. The setText that follows runs the
                // account watcher anyway.
                accountErrorIcon?.let { icon ->
                    accountErrorText?.let { text ->
                        icon.visibility = View.GONE
                        text.setTextColor(activity.resources.getColor(R.color.d))
                        text.text = activity.resources.getString(R.string.L)
                    }
                }
                input.setText(itemText.text.toString())
            }
            itemView.findViewById<ImageView>(R.id.A1).setOnClickListener {
                val selected = itemText.text.toString()
                // If the field holds the deleted account, it is cleared so a removed account is
                // not left filled in.
                if (input.text.toString() == selected) {
                    input.setText("")
                }
                itemView.visibility = View.GONE
                container.removeView(itemView)
                AccountStore.getInstance().removeAccount(selected)
                // list is the same instance as savedAccounts, so the deletion also applies to
                // later popups.
                list.remove(selected)
                if (container.childCount == 0) {
                    dropdownArrow?.visibility = View.GONE
                    dropdownToggle?.visibility = View.GONE
                    dropdownWindow?.dismiss()
                    // The last row is gone, so the list is emptied and the arrow and toggle hidden.
                    list.clear()
                } else {
                    // Shrinks the open popup to the new count. Going from 6 to 5 rows keeps the
                    // 5-row height, and going from 5 to 4 reduces it to 4 rows.
                    container.invalidate()
                    val newWidth = inputContainer?.width ?: input.width
                    dropdownWindow?.update(newWidth, input.height * 5.coerceAtMost(list.size))
                }
            }
            container.addView(itemView, itemParams)
        }
        container.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        container.orientation = LinearLayout.VERTICAL
        container.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE)
        container.dividerDrawable = activity.resources.getDrawable(R.drawable.w)
        container.setPadding(1, 1, 1, 1)
        container.setBackgroundResource(R.drawable.s)
        container.invalidate()
        // The ScrollView lets rows beyond the five-row height be reached.
        return ScrollView(activity).apply { addView(container) }
    }

    private fun hideKeyboard(activity: Activity) {
        val imm = activity.applicationContext!!
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the decor view's window token so the keyboard is hidden whichever field has focus.
        imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
    }

    /**
     * Validation runs here and paints the error UI as a side effect. An invalid account, including
     * an empty one, returns an empty string.
     */
    fun getAccount(): String = if (checkAccount()) accountInput?.text.toString() else ""

    /**
     * Returns an empty string whenever checkPassword fails, after showing its error.
     */
    fun getPassword(): String = if (checkPassword()) passwordInput?.text.toString() else ""

    /**
     * Does nothing if no popup has been created yet.
     */
    fun dismissDropdown() {
        dropdownWindow?.dismiss()
    }

    /**
     * Read by the password watcher on each edit. It is null until setOnInputStateListener is
     * called.
     */
    fun getCallback(): InputCallback? = callback

    fun setOnInputStateListener(listener: InputCallback?) {
        callback = listener
    }
}
