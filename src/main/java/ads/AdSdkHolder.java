/*
 * Lazily creates one TTAdManager on the first get and returns that same instance after that.
 */
package ads;

import com.bytedance.sdk.openadsdk.TTAdManager;

/** Holds the ad SDK's one TTAdManager. */
public class AdSdkHolder {
    private static TTAdManager adManager;

    /**
     * Synchronized so that two threads calling first cannot each create a manager.
     */
    public static synchronized TTAdManager get() {
        if (adManager == null) {
            adManager = new TTAdManager();
        }
        return adManager;
    }
}
