// Stand-in for the AnyThink ad SDK's auto-loading rewarded video (outside ad service): a load
// fills and reports loaded on the main looper, a show plays start, end, reward and closed, then
// loads the next ad. Only a test's own setFill(false) makes loads fail with no fill.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ATRewardVideoAutoAd {
    private static final Set<String> READY = new HashSet<>();
    private static final Map<String, ATRewardVideoAutoLoadListener> LISTENERS = new HashMap<>();
    private static boolean fill = true;

    public static void setFill(boolean fill) {
        ATRewardVideoAutoAd.fill = fill;
        if (!fill) {
            READY.clear();
        }
    }

    public static void init(Context context, String[] placementIds, ATRewardVideoAutoLoadListener listener) {
        for (String placementId : placementIds) {
            LISTENERS.put(placementId, listener);
            load(placementId);
        }
    }

    private static void load(String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ATRewardVideoAutoLoadListener listener = LISTENERS.get(placementId);
            if (fill) {
                READY.add(placementId);
                listener.onRewardVideoAutoLoaded(placementId);
            } else {
                listener.onRewardVideoAutoLoadFail(placementId, new AdError("no fill"));
            }
        });
    }

    public static boolean isAdReady(String placementId) {
        return READY.contains(placementId);
    }

    /**
     * Calls all four callbacks before returning and always rewards, where the SDK reports them as
     * a video actually plays.
     */
    public static void show(Activity activity, String placementId, ATRewardVideoAutoEventListener listener) {
        READY.remove(placementId);
        ATAdInfo info = new ATAdInfo();
        listener.onRewardedVideoAdPlayStart(info);
        listener.onRewardedVideoAdPlayEnd(info);
        listener.onReward(info);
        listener.onRewardedVideoAdClosed(info);
        load(placementId);
    }
}
