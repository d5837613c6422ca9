/*
 * Shows a short toast on the activity that GalleFenSdkManager.init stored.
 */
package app.util;

import android.widget.Toast;

import com.gallefen.jni.GalleFenSdkManager;

public class ToastUtil {

    public static void show(String text) {
        Toast.makeText(GalleFenSdkManager.mActivity, text, Toast.LENGTH_SHORT).show();
    }
}
