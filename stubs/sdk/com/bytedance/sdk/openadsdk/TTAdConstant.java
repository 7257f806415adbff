/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
 * Only the members the app calls; a load answers on the main looper with the ad, then "cached".
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    enum RitScenes { CUSTOMIZE_SCENES, GAME_GIFT_BONUS }
}
