// Stand-in for the Cocos engine's helper (outside code): the writable path is the app's files dir,
// and the game thread is the main looper.
package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

public final class CocosHelper {
    static String writablePath = "";

    public static String getWritablePath() {
        return writablePath;
    }

    public static void runOnGameThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
