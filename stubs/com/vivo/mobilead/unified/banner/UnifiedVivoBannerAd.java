/*
 * Stand-in for the ad SDK (com.vivo.mobilead), which is not available here. Written from the
 * calls the project makes, not from the real SDK.
 */
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StubAd;

/**
 * A banner bar across the bottom of the activity.
 */
public class UnifiedVivoBannerAd extends StubAd {

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        super(activity, params, listener);
    }

    public void loadAd() {
        request();
    }

    public void showAd() {
        showOver(activity, "横幅广告", LinearLayout.HORIZONTAL, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
