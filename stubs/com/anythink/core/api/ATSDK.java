// Stand-in for the AnyThink ad SDK's entry point (outside ad service): nothing to set up here.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public final class ATSDK {

    /**
     * Only logs the app id and ignores appKey, unlike the SDK's init, which sets the SDK up.
     */
    public static void init(Context context, String appId, String appKey) {
        Log.d("ATSDK", "init " + appId);
    }
}
