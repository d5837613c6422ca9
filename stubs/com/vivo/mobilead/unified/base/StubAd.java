/*
 * Stand-in for the ad SDK (com.vivo.mobilead), which is not available here. Written from the
 * calls the project makes, not from the real SDK.
 */
package com.vivo.mobilead.unified.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The shared part of the stand-in ads. A load answers on the main looper: ready, or failed when
 * the position id is empty. The ad view is a plain panel, tagged and described "ad:" + position
 * id, with a word and a "关闭" button described "close"; the button removes the panel and reports
 * the close. One object serves one load and one show.
 */
public abstract class StubAd {
    protected final Activity activity;
    protected final AdParams params;
    /**
     * Null for an ad type whose listener differs; it overrides the callbacks below instead.
     */
    protected final UnifiedVivoAdListener listener;
    protected boolean loaded = false;
    protected LinearLayout view;
    private boolean destroyed = false;

    protected StubAd(Activity activity, AdParams params, UnifiedVivoAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    protected void request() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                if (TextUtils.isEmpty(params.getPositionId())) {
                    onFailed(new VivoAdError(1, "empty position id"));
                } else {
                    loaded = true;
                    onReady();
                }
            }
        });
    }

    protected LinearLayout newView(String word, int orientation) {
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(orientation);
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(0xFF263238);
        // Touches on the ad stay on the ad and do not reach the game below.
        panel.setClickable(true);
        panel.setTag("ad:" + params.getPositionId());
        panel.setContentDescription("ad:" + params.getPositionId());
        TextView text = new TextView(activity);
        text.setText(word);
        text.setTextColor(Color.WHITE);
        panel.addView(text);
        Button close = new Button(activity);
        close.setText("关闭");
        close.setContentDescription("close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView();
                loaded = false;
                onClosed();
            }
        });
        panel.addView(close);
        return panel;
    }

    /**
     * Puts a new panel over the activity and reports the show. An ad that is not loaded, already
     * shown or destroyed fails instead.
     */
    protected void showOver(Activity act, String word, int orientation, FrameLayout.LayoutParams lp) {
        if (!loaded || view != null || destroyed) {
            onFailed(new VivoAdError(2, "ad not ready"));
            return;
        }
        view = newView(word, orientation);
        act.addContentView(view, lp);
        onShown();
    }

    private void removeView() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }

    /**
     * Takes the panel off screen without a close report; a load still pending answers nothing.
     */
    public void destroy() {
        destroyed = true;
        loaded = false;
        removeView();
    }

    protected void onReady() {
        listener.onAdReady();
    }

    protected void onFailed(VivoAdError error) {
        listener.onAdFailed(error);
    }

    protected void onShown() {
        listener.onAdShow();
    }

    protected void onClosed() {
        listener.onAdClose();
    }
}
