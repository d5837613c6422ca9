package com.shiny.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.gallefen.jni.CompletionHandler;

/**
 * Base of the ad controller: holds the activity and the game's pending reward callback, which the
 * reward video completes with 0 (rewarded) or 1.
 */
public abstract class PendingCallbacks {

    public static CompletionHandler<Integer> handler;

    protected Activity activity;

    public void onInit(Activity activity) {
        this.activity = activity;
    }

    /**
     * A view added through addToWindow has no ViewGroup parent, so it is taken off the window.
     */
    public void removeFromParent(View view) {
        if (view == null || view.getParent() == null) return;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        } else {
            activity.getWindowManager().removeViewImmediate(view);
        }
    }

    public void addToWindow(View view, WindowManager.LayoutParams params) {
        activity.getWindowManager().addView(view, params);
    }

    public void showAdForResult(String pos, CompletionHandler<Integer> callback) {
        showVideoAd(pos, callback);
    }

    public abstract void showBanner(String pos);

    public abstract void closeBanner(String pos);

    public abstract void showNormalInsertAd(String pos);

    public abstract void showVideoAd(String pos, CompletionHandler<Integer> callback);

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();
}
