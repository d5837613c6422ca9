/*
 * Stand-in for the ad SDK (com.vivo.mobilead), which is not available here. Written from the
 * calls the project makes, not from the real SDK.
 */
package com.vivo.mobilead.unified.nativead;

import android.view.View;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface UnifiedVivoNativeAdListener {
    /**
     * The ad view, for the caller to place; it is not on screen yet.
     */
    void onAdReady(View adView);

    void onAdFailed(VivoAdError vivoAdError);

    void onAdClose();
}
