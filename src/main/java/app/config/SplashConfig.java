/*
 * Gates splash display by a minimum gap in seconds since the last recorded show, read from
 * "intervalSeconds|flag". The last show time is static, so every instance reads and writes one
 * shared timestamp. A caller checks canShowSplash and should call saveShowTime after a show.
 */
package app.config;

import ad.host.RemoteConfigManager;
import app.log.Logger;
import app.util.ConfigUtil;

public class SplashConfig {

    private int intervalSeconds;
    private int flag;
    /**
     * Epoch seconds; -1 means nothing has been recorded since the class loaded.
     */
    private static long lastShownTime = -1; // 上一次展示的时间

    public SplashConfig() {
        this.intervalSeconds = 30;
        this.flag = 0;
    }

    public SplashConfig(int intervalSeconds, int flag) {
        this.intervalSeconds = intervalSeconds;
        this.flag = flag;
    }

    public void parse(String content) {
        if (content != null && content.split("\\|").length != 0) {
            try {
                String[] values = content.split("\\|");
                this.intervalSeconds = Integer.parseInt(values[0]);
                this.flag = Integer.parseInt(values[1]);
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
    }

    public boolean isSecondOn() {
        return ConfigUtil.isHit(this.flag);
    }

    public boolean canShowSplash() {
        // With protection disabled this returns false even before the first show.
        if (!RemoteConfigManager.protectionEnabled) return false;

        // The first check passes regardless of intervalSeconds.
        if (lastShownTime == -1) {
            return true;
        }
        Logger.debug("splashCondition:" + intervalSeconds);
        // Example: interval 30, last show at 1000 s; at 1029 s the gap of 29 fails, and at 1030 s
        // it passes.
        if ((System.currentTimeMillis() / 1000) - lastShownTime >= this.intervalSeconds) {
            Logger.debug("splashCondition:time is show");
            return true;
        } else {
            Logger.debug("splashCondition:time not show");
            return false;
        }
    }

    // 展示后记录本次展示时间
    public void saveShowTime() {
        Logger.debug("splashCondition:saveTimeShowSplashAd");
        // Without this call after a show, lastShownTime stays -1 and every check passes.
        lastShownTime = System.currentTimeMillis() / 1000;
    }

    @Override
    public String toString() {
        return intervalSeconds + "|" + flag;
    }
}
