package com.torrora.android.sdk.i;

/**
 * The login state handed to onLoginFinished; b() is 1 for a successful login.
 */
public final class c {
    /**
     * Fixed at construction. b() returns the value that was passed in.
     */
    private final int a;

    public c(int a) {
        this.a = a;
    }

    public int b() {
        return a;
    }
}
