package com.torrora.android.sdk.login;

/**
 * What the email register page asks of its host. code is null when no verification is needed.
 */
public interface EmailRegisterCallback {
    /**
     * On success the host saves the account and finishes. On refusal it only shows a toast.
     */
    void registerByEmail(String email, String password, String code, String inviteCode);

    void requestVerifyCode(String email, int type);
}
