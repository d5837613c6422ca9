/*
 * Stand-in for the ad SDK (com.vivo.mobilead), which is not available here. Written from the
 * calls the project makes, not from the real SDK.
 */
package com.vivo.mobilead.manager;

import android.app.Application;
import android.text.TextUtils;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Answers at once: success, or failed when the config has no media id.
     */
    public void init(Application application, VAdConfig config, VInitCallback callback) {
        if (TextUtils.isEmpty(config.getMediaId())) {
            callback.failed(new VivoAdError(1, "empty media id"));
        } else {
            callback.suceess();
        }
    }
}
