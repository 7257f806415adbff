/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
 * Only the members the app calls; a load answers on the main looper with the ad, then "cached".
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TTAdNative {
    static void post(Runnable callbacks) {
        new Handler(Looper.getMainLooper()).post(callbacks);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        Log.i("TTAdNative", "reward video loaded for " + slot.codeId);
        TTRewardVideoAd ad = new TTRewardVideoAd();
        // Always succeeds at once, with no network request and never onError, unlike the Pangle
        // SDK, whose load fetches the ad and can fail.
        post(() -> {
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        Log.i("TTAdNative", "full-screen video loaded for " + slot.codeId);
        TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
        post(() -> {
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        });
    }
}
