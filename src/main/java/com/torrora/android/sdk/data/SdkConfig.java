package com.torrora.android.sdk.data;

/**
 * The SDK's own switches, set by the game before init.
 */
public final class SdkConfig {
    /**
     * One shared instance. The switch is a plain public field that is written directly.
     */
    private static final SdkConfig INSTANCE = new SdkConfig();

    /**
     * Asks for the mail code on register even when the product config does not.
     */
    public boolean forceEmailVerify = false;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }
}
