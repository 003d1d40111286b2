/*
 * Email registration screen. initViews reads the product config from InitDataRepository and the
 * forceEmailVerify flag. From these it decides whether the verification-code and invite-code rows
 * show, restores the agreement checkbox from AgreementPrefs, and wires EmailRegisterView's
 * send-code and register clicks. A register click checks agreement, email, password, the code when
 * verification applies and the invite code when invites are open, then calls registerByEmail on
 * the host. Send-code results arrive over EventBus only between onStart and onStop and start or
 * reset the view's countdown.
 */
package com.torrora.android.sdk.login.register;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.SdkManager;
import com.torrora.android.sdk.base.BaseFragment;
import com.torrora.android.sdk.data.InitDataRepository;
import com.torrora.android.sdk.data.SdkConfig;
import com.torrora.android.sdk.event.SendCodeEvent;
import com.torrora.android.sdk.http.bean.InitData;
import com.torrora.android.sdk.http.bean.ProductConfig;
import com.torrora.android.sdk.http.bean.regInvite;
import com.torrora.android.sdk.login.EmailRegisterCallback;
import com.torrora.android.sdk.login.RegisterTracker;
import com.torrora.android.sdk.login.view.EmailRegisterView;
import com.torrora.android.sdk.utils.AgreementPrefs;
import com.torrora.android.sdk.utils.AgreementTextUtils;
import com.torrora.android.sdk.utils.ToastUtils;

import java.lang.ref.WeakReference;

import kotlin.text.StringsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注册界面
 */
public final class RegisterFragment extends BaseFragment {
    /**
     * Single shared instance whose newInstance builds a fresh fragment.
     */
    public static final Companion companion = new Companion();
    /**
     * Set in onAttach only when the host implements EmailRegisterCallback. Otherwise register and
     * send-code clicks reach no one.
     */
    private WeakReference<EmailRegisterCallback> callback;
    /**
     * Set in onCreateView before initViews and setListeners, which both dereference it without a
     * null check.
     */
    private View parentView;
    private EmailRegisterView emailRegisterView;
    private EditText inviteEdit;
    private LinearLayout inviteLayout;
    /**
     * Starts true, so the first onStart refreshes the email view. It is then cleared until
     * setShouldRefresh(true) is called.
     */
    private boolean shouldRefresh = true;
    /**
     * Mirrors the stored agreement preference, so the preference is written only when the checked
     * state really changes.
     */
    private boolean agreed;
    private CheckBox agreeCheckBox;

    /**
     * Must run after initViews, because it reads agreeCheckBox, which initViews assigns.
     */
    private final void setListeners() {
        View back = this.parentView.findViewById(R.id.btn_back);
        if (back != null) {
            back.setOnClickListener(view -> onBackClick(this, view));
        }

        CheckBox checkBox = this.agreeCheckBox;
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener((button, isChecked) -> onAgreeCheckedChanged(this, button, isChecked));
        }

    }

    /**
     * Checks run in order and stop at the first failure. Only a missing agreement shows a toast.
     * For example, with the box checked and an empty password, the method returns with no feedback
     * and no callback.
     */
    private static final void onRegisterClick(RegisterFragment fragment, View view) {
        CheckBox checkBox = fragment.agreeCheckBox;
        // A checkbox absent from the layout counts as not agreed and leads to the toast.
        if (checkBox != null && checkBox.isChecked()) {
            EmailRegisterView registerView = fragment.emailRegisterView;
            String email = registerView != null ? registerView.getEmail() : null;
            if (email == null || email.length() == 0) {
                return;
            }

            registerView = fragment.emailRegisterView;
            String password = registerView != null ? registerView.getPassword() : null;
            if (password == null || password.length() == 0) {
                return;
            }

            // the verify code is only required when e-mail verification is enabled
            String code = null;
            // forceEmailVerify set to true decides alone. The config is read only when it is
            // false, and with no InitData or ProductConfig, needCode stays false.
            boolean needCode = SdkConfig.getInstance().forceEmailVerify;
            if (!needCode) {
                InitData data = InitDataRepository.INSTANCE.getInitData();
                if (data != null) {
                    ProductConfig config = data.getProductConfig();
                    if (config != null) {
                        needCode = config.getRegMailVerify();
                    }
                }
            }

            if (needCode) {
                registerView = fragment.emailRegisterView;
                code = registerView != null ? registerView.getVerifyCode() : null;
                if (code == null || code.length() == 0) {
                    return;
                }
            }

            // The invite requirement is read again from the config at click time, not from the
            // row's visibility.
            InitData data = InitDataRepository.INSTANCE.getInitData();
            boolean inviteCodeRequired = false;
            if (data != null) {
                ProductConfig config = data.getProductConfig();
                if (config != null) {
                    regInvite invite = config.getRegInvite();
                    if (invite != null) {
                        inviteCodeRequired = invite.isOpen();
                    }
                }
            }

            // Stays empty when invites are closed. An open invite row passes its text on without
            // checking it for emptiness.
            String inviteCode = "";
            if (inviteCodeRequired) {
                EditText edit = fragment.inviteEdit;
                inviteCode = String.valueOf(edit != null ? edit.getText() : null);
            }

            WeakReference<EmailRegisterCallback> ref = fragment.callback;
            if (ref != null) {
                EmailRegisterCallback registerCallback = ref.get();
                if (registerCallback != null) {
                    registerCallback.registerByEmail(email, password, code, inviteCode);
                }
            }
        } else {
            ToastUtils.INSTANCE.show(fragment.getActivity(), fragment.getString(R.string.agree_terms_tip));
        }

    }

    private static final void onBackClick(RegisterFragment fragment, View view) {
        // Uses the activity's own back handling, not the registration callback.
        fragment.requireActivity().onBackPressed();
    }

    private static final void onAgreeCheckedChanged(RegisterFragment fragment, CompoundButton compoundButton, boolean isChecked) {
        // The restoring setChecked calls in initViews run before setListeners attaches this
        // listener. So they never reach here, and they write nothing back to AgreementPrefs.
        if (fragment.agreed != isChecked) {
            fragment.agreed = isChecked;
            AgreementPrefs.setAgreed(fragment.requireContext(), isChecked);
        }

    }

    private static final void onSendCodeClick(RegisterFragment fragment, View view) {
        EmailRegisterView registerView = fragment.emailRegisterView;
        String email = registerView != null ? registerView.getEmail() : null;
        // Unlike onRegisterClick, which only checks length, an email made only of whitespace is
        // ignored here. A valid email is sent with 1 as the second argument.
        if (email != null && !StringsKt.isBlank(email)) {
            WeakReference<EmailRegisterCallback> ref = fragment.callback;
            if (ref != null) {
                EmailRegisterCallback registerCallback = ref.get();
                if (registerCallback != null) {
                    registerCallback.requestVerifyCode(email, 1);
                }
            }
        }

    }

    private final void initViews() {
        this.agreeCheckBox = this.parentView.findViewById(R.id.cb_agree);
        this.inviteEdit = this.parentView.findViewById(R.id.et_invite_code);
        this.inviteLayout = this.parentView.findViewById(R.id.ll_invite_code);
        TextView tip = this.parentView.findViewById(R.id.tv_agreement);
        LinearLayout emailLayout = this.parentView.findViewById(R.id.ll_email_code);

        // With no InitData or ProductConfig, the code row depends on forceEmailVerify alone.
        InitData data = InitDataRepository.INSTANCE.getInitData();
        boolean mailVerify = false;
        if (data != null) {
            ProductConfig config = data.getProductConfig();
            if (config != null) {
                mailVerify = config.getRegMailVerify();
            }
        }

        // The code row is shown if either the config or forceEmailVerify asks for verification.
        if (!mailVerify && !SdkConfig.getInstance().forceEmailVerify) {
            if (emailLayout != null) {
                emailLayout.setVisibility(View.GONE);
            }
        } else if (emailLayout != null) {
            emailLayout.setVisibility(View.VISIBLE);
        }

        // Restores both the field and the checkbox from the stored preference.
        boolean checked = AgreementPrefs.isAgreed(this.requireContext());
        this.agreed = checked;
        CheckBox checkBox = this.agreeCheckBox;
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }

        // The agreement text is bound only when the agreement is neither skipped nor hidden in the
        // SDK settings.
        if (!SdkManager.getInstance().getSettings().isAgreementSkipped() && !SdkManager.getInstance().getSettings().isAgreementHidden()) {
            AgreementTextUtils.bind(this.requireActivity(), tip);
        } else {
            // agreement is not shown, so it counts as accepted
            checkBox = this.agreeCheckBox;
            if (checkBox != null) {
                checkBox.setVisibility(View.GONE);
            }

            if (tip != null) {
                tip.setVisibility(View.GONE);
            }

            // Checking the box lets onRegisterClick pass its agreement test. agreed keeps the
            // stored value, and the preference is not written, because the listener is not yet
            // attached.
            checkBox = this.agreeCheckBox;
            if (checkBox != null) {
                checkBox.setChecked(true);
            }
        }

        FragmentActivity activity = this.requireActivity();
        // Built on the same root view, so it works with the same inflated layout.
        EmailRegisterView registerView = new EmailRegisterView(activity, this.parentView);
        registerView.setOnSendCodeClickListener(view -> onSendCodeClick(this, view));
        registerView.setOnRegisterClickListener(view -> onRegisterClick(this, view));
        this.emailRegisterView = registerView;

        // The invite row's visibility follows the config's regInvite open flag, and it is hidden
        // when the config is absent.
        boolean inviteOpen = false;
        data = InitDataRepository.INSTANCE.getInitData();
        if (data != null) {
            ProductConfig config = data.getProductConfig();
            if (config != null) {
                regInvite invite = config.getRegInvite();
                if (invite != null) {
                    inviteOpen = invite.isOpen();
                }
            }
        }

        LinearLayout layout = this.inviteLayout;
        if (inviteOpen) {
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
            }
        } else if (layout != null) {
            layout.setVisibility(View.GONE);
        }

    }

    /**
     * Lets a caller ask for the email view to be refreshed on the next onStart.
     */
    public final void setShouldRefresh(boolean shouldRefresh) {
        this.shouldRefresh = shouldRefresh;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof EmailRegisterCallback) {
            this.callback = new WeakReference<>((EmailRegisterCallback) context);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        this.parentView = view;
        // Notified before any view is set up.
        RegisterTracker.INSTANCE.onViewCreated();
        this.initViews();
        this.setListeners();
        return this.parentView;
    }

    /**
     * Delivered on the main thread, and only while the fragment is registered, which is from
     * onStart to onStop.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onSendEmailCodeResult(SendCodeEvent event) {
        Log.d("SdkRegisterFragment", "onSendEmailCodeResult: " + event.result);
        String result = event.result;
        EmailRegisterView registerView;
        // Results other than these two strings are logged and otherwise ignored.
        if ("send_code.success".equals(result)) {
            registerView = this.emailRegisterView;
            if (registerView != null) {
                // On success the countdown starts with 60. On failure it is reset.
                registerView.startCountdown(60);
            }
        } else if ("send_code.failed".equals(result)) {
            registerView = this.emailRegisterView;
            if (registerView != null) {
                registerView.resetCountdown();
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens on every start and is paired with unregister in onStop.
        EventBus.getDefault().register(this);
        if (this.shouldRefresh) {
            EmailRegisterView registerView = this.emailRegisterView;
            if (registerView != null) {
                registerView.refresh();
            }

            // Cleared even when the view is null, so no later start retries the refresh unless
            // setShouldRefresh(true) is called.
            this.shouldRefresh = false;
        }

    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public static final class Companion {
        /**
         * The private constructor leaves the static companion field as the only instance.
         */
        private Companion() {
        }

        public final RegisterFragment newInstance() {
            return new RegisterFragment();
        }

    }
}
