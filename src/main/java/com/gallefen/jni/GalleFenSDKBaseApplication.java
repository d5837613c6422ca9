package com.gallefen.jni;

import android.app.Application;
import android.content.res.Configuration;

import com.shiny.config.ConfigStore;

/**
 * The app's Application: loads the settings store before any activity starts and records whether
 * the game runs in landscape.
 */
public class GalleFenSDKBaseApplication extends Application {

    public static boolean isLand = false;

    @Override
    public void onCreate() {
        super.onCreate();
        isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        ConfigStore.load(this);
    }
}
