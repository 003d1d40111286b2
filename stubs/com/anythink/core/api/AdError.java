// Stand-in for the AnyThink ad SDK's error (outside ad service).
package com.anythink.core.api;

/**
 * Holds only a description, where the SDK's error also carries error codes.
 */
public final class AdError {
    private final String desc;

    public AdError(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
