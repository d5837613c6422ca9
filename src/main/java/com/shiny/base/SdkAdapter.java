package com.shiny.base;

import android.app.Activity;

import com.gallefen.jni.CompletionHandler;

/**
 * Base of the union SDK adapter; the game's lifecycle is forwarded to these methods.
 */
public abstract class SdkAdapter {

    public abstract void onExit();

    public abstract void onActivityReady(Activity act);

    public abstract void onStart();

    public abstract void onEvent(int flag);

    public abstract void onRequest(CompletionHandler handler);

    public abstract void onRestart();

    public abstract void onDestroy();

    public abstract void onStop();

    public void onPause() {
    }

    public void onResume() {
    }
}
