/*
 * Connects app lifecycle hooks to ads and the platform exit flow. Two seconds after the activity
 * is ready, it asks the SDK manager for a splash ad. On exit it may first show a result ad and
 * then hands over to the SDK exit dialog with an ExitCallback. Its network error dialog lets the
 * user either retry the splash ad or kill the process. Every UI step uses the manager's static
 * activity, so that activity must be set before any of these methods run.
 */
package ad.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

import com.gallefen.jni.CompletionHandler;
import com.gallefen.jni.GalleFenSdkManager;
import com.shiny.base.SdkAdapter;
import com.vivo.unionsdk.open.VivoUnionSDK;

import app.ad.util.DelayedTask;

public class ExitAdapter extends SdkAdapter {

    private void exitGame() {
        // Posting to the UI thread lets callers on any thread, such as the delayed task below,
        // start the exit.
        GalleFenSdkManager.mActivity.runOnUiThread(() -> VivoUnionSDK.exit(GalleFenSdkManager.mActivity, new ExitCallback(this)));
    }

    private void exitWithAd() {
        // The remote exitGameAdCtrl decides whether an ad comes before the exit. Its default comes
        // from ParamPair and is replaced once the remote config has been parsed.
        if (RemoteConfigManager.getInstance().exitGameAdCtrl.isFirstValid()) {
            CompletionHandler<Integer> handler = new CompletionHandler<Integer>() {
                @Override
                public void setProgressData(Integer value) {
                }

                @Override
                public void complete(Integer retVal) {
                    // Only complete(Integer) triggers the exit, whatever value it carries, and
                    // only after the 800 delay. The other two callbacks do nothing, so an ad that
                    // never calls complete(Integer) leaves the game running.
                    new DelayedTask(800L, () -> {
                        exitGame();
                    }).start();
                }

                @Override
                public void complete() {
                }
            };
            GalleFenSdkManager.getInstance().GameAdSdk().showAdForResult("223", handler);
        } else {
            exitGame();
        }
    }

    @Override
    public void onExit() {
        exitWithAd();
    }

    @Override
    public void onActivityReady(Activity act) {
        Handler handler = new Handler(act.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("init", "ooo:" + RemoteConfigManager.protectionEnabled);
                showSplashAd();
            }
        }, 2000);
    }

    public void showNetworkErrorDialog() {
        GalleFenSdkManager.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(GalleFenSdkManager.mActivity);
                dialog.setMessage("网络异常，请打开网络后重试");
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showSplashAd();
                    }
                });
                dialog.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        quitGame();
                    }
                });
                dialog.show();
            }
        });
    }

    void quitGame() {
        GalleFenSdkManager.mActivity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


    public void showSplashAd() {
        GalleFenSdkManager.getInstance().showSplashAd("");
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onEvent(int flag) {
    }

    @Override
    public void onRequest(CompletionHandler handler) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
