/*
 * Stand-in for the ad SDK (com.vivo.mobilead), which is not available here. Written from the
 * calls the project makes, not from the real SDK.
 */
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StubAd;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * A full-screen reward video of a fixed length. Closed after it has played VIDEO_LENGTH_MS
 * (SystemClock.uptimeMillis since the show), it reports onVideoCompletion and onRewardVerify
 * before onAdClose; closed earlier, only onAdClose.
 */
public class UnifiedVivoRewardVideoAd extends StubAd {
    public static final long VIDEO_LENGTH_MS = 15000;
    private static final int PRICE = 10;
    private final UnifiedVivoRewardVideoAdListener rewardListener;
    private MediaListener mediaListener;
    private long shownAt;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        super(activity, params, listener);
        this.rewardListener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAd() {
        request();
    }

    public void showAd(Activity act) {
        showOver(act, "激励视频", LinearLayout.VERTICAL, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The loaded ad's price, -1 when nothing is loaded.
     */
    public int getPrice() {
        return loaded ? PRICE : -1;
    }

    public void sendWinNotification(int price) {
        Log.d("VivoAd", "win " + params.getPositionId() + " at " + price);
    }

    public void sendLossNotification(int reason, int price) {
        Log.d("VivoAd", "loss " + params.getPositionId() + " reason " + reason + " at " + price);
    }

    @Override
    protected void onShown() {
        shownAt = SystemClock.uptimeMillis();
        super.onShown();
    }

    @Override
    protected void onClosed() {
        if (SystemClock.uptimeMillis() - shownAt >= VIDEO_LENGTH_MS) {
            if (mediaListener != null) mediaListener.onVideoCompletion();
            rewardListener.onRewardVerify();
        }
        super.onClosed();
    }
}
