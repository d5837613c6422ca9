/*
 * Stand-in for the ad SDK (com.vivo.mobilead), which is not available here. Written from the
 * calls the project makes, not from the real SDK.
 */
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StubAd;

/**
 * A full-screen splash, laid out in a row for landscape and in a column for portrait.
 */
public class UnifiedVivoSplashAd extends StubAd {

    public UnifiedVivoSplashAd(Activity activity, AdParams params, UnifiedVivoSplashAdListener listener) {
        super(activity, params, listener);
    }

    public void loadAd() {
        request();
    }

    public void showAd() {
        showOver(activity, "开屏广告", params.isLandscape() ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
