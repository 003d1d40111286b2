/*
 * Collects an account through AccountInputPanel and hands the back and submit actions to the host
 * activity, but only when that activity implements AccountRegisterCallback. onAttach stores the
 * host in a WeakReference. onCreateView inflates the layout and calls bindViews, which builds the
 * panel and ties the submit button's enabled state to the panel's validity callback. onStart then
 * asks the panel to refresh. The back button and the system back press both end in goBack.
 */
package com.torrora.android.sdk.login.register;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.base.BaseFragment;
import com.torrora.android.sdk.login.AccountRegisterCallback;
import com.torrora.android.sdk.login.view.AccountInputPanel;

import java.lang.ref.WeakReference;
import java.util.Objects;

public final class RegisterAccountFragment extends BaseFragment {
    /**
     * Set only in onAttach, and only when the host implements AccountRegisterCallback. While it is
     * null or cleared, every callback call in this class is skipped without notice.
     */
    private WeakReference<AccountRegisterCallback> listener;
    private AccountInputPanel inputPanel;

    /**
     * Called from onCreateView. The panel must exist before the click listeners are set, because
     * onSubmitClick reads it.
     */
    private final void bindViews(View view) {
        // May be null if the layout has no such id. ButtonEnabler and the click wiring below both
        // allow for that.
        TextView submitBtn = view.findViewById(R.id.tv_submit);
        FragmentActivity activity = this.requireActivity();
        this.inputPanel = new AccountInputPanel(activity, view);
        // The submit button follows the input state: it is enabled or disabled whenever
        // AccountInputPanel reports a change.
        this.inputPanel.setOnInputStateListener(new RegisterAccountFragment.ButtonEnabler(submitBtn));

        View back = view.findViewById(R.id.btn_back);
        if (back != null) {
            back.setOnClickListener(clicked -> onBackClick(this, clicked));
        }

        if (submitBtn != null) {
            submitBtn.setOnClickListener(clicked -> onSubmitClick(this, clicked));
        }
    }

    private static final void onBackClick(RegisterAccountFragment fragment, View view) {
        WeakReference<AccountRegisterCallback> ref = fragment.listener;
        if (ref != null) {
            AccountRegisterCallback registerCallback = ref.get();
            if (registerCallback != null) {
                registerCallback.goBack();
            }
        }

    }

    /**
     * inputPanel is set in bindViews before this listener is attached, so requireNonNull only
     * fails if that order changes. An empty account sends nothing.
     */
    private static final void onSubmitClick(RegisterAccountFragment fragment, View view) {
        AccountInputPanel panel = fragment.inputPanel;
        Objects.requireNonNull(panel);
        String account = panel.getAccount();
        if (!"".equals(account)) {
            WeakReference<AccountRegisterCallback> ref = fragment.listener;
            if (ref != null) {
                AccountRegisterCallback registerCallback = ref.get();
                if (registerCallback != null) {
                    // The account is passed on unchanged, with 4 as the second argument.
                    registerCallback.requestVerifyCode(account, 4);
                }
            }

        }
    }

    @Override
    public boolean onBackPressed() {
        WeakReference<AccountRegisterCallback> ref = this.listener;
        if (ref != null) {
            AccountRegisterCallback registerCallback = ref.get();
            if (registerCallback != null) {
                registerCallback.goBack();
            }
        }

        // Returns true in every case, including when no callback can be reached.
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AccountRegisterCallback) {
            this.listener = new WeakReference<>((AccountRegisterCallback) context);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_account, container, false);
        this.bindViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // inputPanel stays null until bindViews has run, hence the check.
        AccountInputPanel panel = this.inputPanel;
        if (panel != null) {
            panel.refresh();
        }

    }

    /**
     * Forwards the panel's validity flag straight to the button's enabled state. The button
     * reference may be null, in which case updates are dropped.
     */
    public static final class ButtonEnabler implements AccountInputPanel.InputCallback {
        final TextView textView;

        ButtonEnabler(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void onValidChanged(boolean enabled) {
            TextView view = this.textView;
            if (view != null) {
                view.setEnabled(enabled);
            }

        }
    }
}
