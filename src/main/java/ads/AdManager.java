/*
 * A process-wide singleton for ads. It builds the full-screen video slot and loads it through the
 * TTAdNative made by the shared AdSdkHolder manager, passing the results straight to the caller's
 * listener. It also shows the interstitial through UMUnionApi. fullScreenAd and fullScreenCached
 * are public fields for the caller to fill and read, and nothing here sets them.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.umeng.union.api.UMUnionApi;

/** The launch full-screen video (loaded here, kept for its caller to show) and the interstitial. */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public TTFullScreenVideoAd fullScreenAd;
    public boolean fullScreenCached;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * This only requests the ad. The listener receives it and decides when to show it.
     */
    public void loadFullScreenVideo(Context context, TTAdNative.FullScreenVideoAdListener listener) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_FULL_SCREEN_AD_CODE_ID")
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        AdSdkHolder.get().createAdNative(context).loadFullScreenVideoAd(adSlot, listener);
    }

    public void showInterstitialAd(Activity activity, UMUnionApi.AdCloseListener listener) {
        UMUnionApi.showInterstitialAd(activity, "YOUR_INTERSTITIAL_SLOT_ID", listener);
    }
}
