// Stand-in for the union SDK's logger (outside code, not rebuilt).
package com.vivo.unionsdk.utils;

import android.util.Log;

/**
 * Logging over android.util.Log: 驶 at debug level, 示 at error level.
 */
public class j {

    public static void 驶(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void 驶(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void 示(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
