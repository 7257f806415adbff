/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
 * Only the members the app calls; a load answers on the main looper with the ad, then "cached".
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public final String codeId;
    public final TTAdLoadType loadType;

    AdSlot(String codeId, TTAdLoadType loadType) {
        this.codeId = codeId;
        this.loadType = loadType;
    }

    public static class Builder {
        private String codeId;
        private TTAdLoadType loadType;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType loadType) {
            this.loadType = loadType;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(codeId, loadType);
        }
    }
}
