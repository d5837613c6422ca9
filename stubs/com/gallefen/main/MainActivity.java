// Stand-in for the game's own activity (the host, not rebuilt here): it only starts the SDK part
// and forwards the lifecycle and BACK to it.
package com.gallefen.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.gallefen.jni.GalleFenSdkManager;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        GalleFenSdkManager.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GalleFenSdkManager.getInstance().GameAdSdk().setForeground(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GalleFenSdkManager.getInstance().GameAdSdk().setForeground(false);
    }

    @Override
    public void onBackPressed() {
        GalleFenSdkManager.getInstance().getExitAdapter().onExit();
    }

    @Override
    protected void onDestroy() {
        GalleFenSdkManager.getInstance().GameAdSdk().onDestroy();
        super.onDestroy();
    }
}
