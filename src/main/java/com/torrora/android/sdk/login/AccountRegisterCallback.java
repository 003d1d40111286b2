package com.torrora.android.sdk.login;

/**
 * What the account page asks of its host.
 */
public interface AccountRegisterCallback {
    void goBack();

    /**
     * type 4 makes LoginActivity move on to the email register page once the code has been sent.
     */
    void requestVerifyCode(String account, int type);
}
