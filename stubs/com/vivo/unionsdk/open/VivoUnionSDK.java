// Stand-in for the union SDK (not rebuilt here): its exit dialog and its privacy notice.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

public class VivoUnionSDK {

    /**
     * A plain dialog asking whether to quit; each button answers the callback once.
     */
    public static void exit(Activity activity, VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("取消", (dialog, which) -> callback.onExitCancel())
                .show();
    }

    public static void onPrivacyAgreed(Context context) {
        Log.d("VivoUnionSDK", "privacy agreed");
    }
}
