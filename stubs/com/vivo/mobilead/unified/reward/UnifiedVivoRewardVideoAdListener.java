/*
 * Stand-in for the ad SDK (com.vivo.mobilead), which is not available here. Written from the
 * calls the project makes, not from the real SDK.
 */
package com.vivo.mobilead.unified.reward;

import com.vivo.mobilead.unified.base.UnifiedVivoAdListener;

public interface UnifiedVivoRewardVideoAdListener extends UnifiedVivoAdListener {
    void onAdClick();

    void onRewardVerify();
}
