/*
 * Stand-in for the ad SDK (com.vivo.mobilead), which is not available here. Written from the
 * calls the project makes, not from the real SDK.
 */
package com.vivo.mobilead.unified.nativead;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StubAd;
import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * A native template ad. A load hands the ad view to the caller, sized by the request's width and
 * height in dp (0 fills the parent); its close button takes it off and reports the close.
 */
public class UnifiedVivoNativeAd extends StubAd {
    private final UnifiedVivoNativeAdListener nativeListener;

    public UnifiedVivoNativeAd(Activity activity, AdParams params, UnifiedVivoNativeAdListener listener) {
        super(activity, params, null);
        this.nativeListener = listener;
    }

    public void loadAd() {
        request();
    }

    private int toPx(int dp) {
        if (dp <= 0) return ViewGroup.LayoutParams.MATCH_PARENT;
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onReady() {
        view = newView("原生广告", LinearLayout.VERTICAL);
        view.setLayoutParams(new ViewGroup.LayoutParams(toPx(params.getWidth()), toPx(params.getHeight())));
        nativeListener.onAdReady(view);
    }

    @Override
    protected void onFailed(VivoAdError error) {
        nativeListener.onAdFailed(error);
    }

    @Override
    protected void onClosed() {
        nativeListener.onAdClose();
    }
}
