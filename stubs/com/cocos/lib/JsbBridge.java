// Stand-in for the Cocos engine's script bridge (outside code): there is no script side here, so
// what script would receive is written to the log under the tag JsbBridge.
package com.cocos.lib;

import android.util.Log;

public final class JsbBridge {

    public static void sendToScript(String channel, String arg) {
        Log.i("JsbBridge", arg == null ? channel : channel + " " + arg);
    }

    public static void sendToScript(String channel) {
        sendToScript(channel, null);
    }
}
