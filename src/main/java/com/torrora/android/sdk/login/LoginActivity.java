/*
 * A registration screen that starts on RegisterAccountFragment, swaps to RegisterFragment after a
 * type-4 code is sent, and finishes either on goBack or after a successful email registration. The
 * outcome of each code send is posted on EventBus as a SendCodeEvent so the pages can react, and
 * server refusals become toasts. A successful registration saves the account and its token at the
 * front of AccountStore, then reports the login through QuickGameManager before finishing.
 */
package com.torrora.android.sdk.login;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.account.AccountStore;
import com.torrora.android.sdk.base.BaseFragment;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.event.SendCodeEvent;
import com.torrora.android.sdk.http.SdkServer;
import com.torrora.android.sdk.login.register.RegisterAccountFragment;
import com.torrora.android.sdk.login.register.RegisterFragment;
import com.torrora.android.sdk.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Hosts the register pages: the account page first, then the email register page.
 */
public class LoginActivity extends FragmentActivity implements AccountRegisterCallback, EmailRegisterCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Only on a fresh start: after recreation the fragment manager restores the page itself,
        // and adding another here would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new RegisterAccountFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // The platform's back runs only when the current page is not a BaseFragment or does not
        // handle back. From RegisterFragment it pops the back stack to the account page.
        if (!(page instanceof BaseFragment) || !((BaseFragment) page).onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void goBack() {
        finish();
    }

    @Override
    public void requestVerifyCode(String account, int type) {
        try {
            SdkServer.getInstance().sendCode(account, type);
        } catch (SdkServer.Refused e) {
            ToastUtils.INSTANCE.show(this, e.getMessage());
            // The failed event is posted before returning, so a page waiting on the send can
            // react; the page does not change.
            EventBus.getDefault().post(new SendCodeEvent("send_code.failed"));
            return;
        }
        EventBus.getDefault().post(new SendCodeEvent("send_code.success"));
        // Only type 4 moves on to the email register page. It goes on the back stack, so back
        // returns to the account page.
        if (type == 4) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, RegisterFragment.companion.newInstance())
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void registerByEmail(String email, String password, String code, String inviteCode) {
        try {
            QGUserData user = SdkServer.getInstance().register(email, password, code, inviteCode);
            // Saving puts this email first, so freeLogin tries it on the next start.
            AccountStore.getInstance().saveAccount(email, user.getToken());
            QuickGameManager.getInstance().onLoginFinished(user);
            // The screen finishes only after the account is saved and the login reported; a
            // refusal keeps the page open.
            finish();
        } catch (SdkServer.Refused e) {
            ToastUtils.INSTANCE.show(this, e.getMessage());
        }
    }
}
