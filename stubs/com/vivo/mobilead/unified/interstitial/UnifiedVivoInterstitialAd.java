/*
 * Stand-in for the ad SDK (com.vivo.mobilead), which is not available here. Written from the
 * calls the project makes, not from the real SDK.
 */
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StubAd;

/**
 * A full-screen interstitial, a picture (loadAd) or a video (loadVideoAd).
 */
public class UnifiedVivoInterstitialAd extends StubAd {
    private boolean video = false;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        super(activity, params, listener);
    }

    public void loadAd() {
        request();
    }

    public void loadVideoAd() {
        video = true;
        request();
    }

    public void showAd() {
        showOver(activity, video ? "插屏视频" : "插屏广告", LinearLayout.VERTICAL, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
