/*
 * Stand-in for the Umeng union ad SDK (com.umeng.union.api), which no registry serves.
 * Only what AdManager calls: an interstitial that is "shown" and reports its close on the main looper.
 */
package com.umeng.union.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class UMUnionApi {
    public enum AdType { INTERSTITIAL }

    public interface AdCloseListener {
        void onClosed(AdType adType);
    }

    private UMUnionApi() {
    }

    public static void showInterstitialAd(Activity activity, String slotId, AdCloseListener listener) {
        Log.i("UMUnionApi", "interstitial " + slotId + " shown in " + activity.getClass().getSimpleName());
        new Handler(Looper.getMainLooper()).post(() -> listener.onClosed(AdType.INTERSTITIAL));
    }
}
