/*
 * A singleton holding one mutable Settings object. The game sets its public agreement flags, and
 * the SDK's screens read them through the getters.
 */
package com.torrora.android.sdk;

public final class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();
    private final Settings settings = new Settings();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * The game's settings for the SDK's screens: by default the agreement is shown.
     */
    public static final class Settings {
        /**
         * Both flags are public and default to false, so the getters report whatever the game last
         * assigned.
         */
        public boolean agreementSkipped = false;
        public boolean agreementHidden = false;

        public boolean isAgreementSkipped() {
            return agreementSkipped;
        }

        public boolean isAgreementHidden() {
            return agreementHidden;
        }
    }
}
