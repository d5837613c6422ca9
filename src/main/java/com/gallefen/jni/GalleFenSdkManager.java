package com.gallefen.jni;

import android.app.Activity;
import android.content.Intent;

import com.gallefen.activity.WebTipsActivity;

import ad.host.AdController;
import ad.host.ExitAdapter;
import ad.host.RemoteConfigManager;

/**
 * The start of the SDK part: the game activity hands itself to init, which creates the ad
 * controller and the exit adapter and sets them going.
 */
public class GalleFenSdkManager {

    public static Activity mActivity;

    private static final GalleFenSdkManager INSTANCE = new GalleFenSdkManager();

    private AdController adController;
    private ExitAdapter exitAdapter;

    public static GalleFenSdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        mActivity = activity;
        adController = new AdController();
        adController.onInit(activity);
        exitAdapter = new ExitAdapter();
        exitAdapter.onActivityReady(activity);
    }

    public AdController GameAdSdk() {
        return adController;
    }

    public ExitAdapter getExitAdapter() {
        return exitAdapter;
    }

    public void showWebTipsActivity(String html) {
        Intent intent = new Intent(mActivity, WebTipsActivity.class);
        intent.putExtra("tipsHtml", html);
        mActivity.startActivity(intent);
    }

    /**
     * Shows the SDK splash only when splashAdCtrl allows it (protection on and the interval passed).
     */
    public void showSplashAd(String pos) {
        if (RemoteConfigManager.getInstance().splashAdCtrl.canShowSplash()) {
            adController.showSplashAd(mActivity);
        }
    }
}
