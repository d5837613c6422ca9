/*
 * Holds two integers read from "first|second"; first counts as valid only while the shared
 * RemoteConfigManager.protectionEnabled switch is on.
 */
package app.config;

import ad.host.RemoteConfigManager;
import app.log.Logger;
import app.util.ConfigUtil;

public class ParamFlag {

    public int first;
    public int second;

    public ParamFlag() {
        first = 0;
        second = 1;
    }

    public ParamFlag(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public void parse(String content) {
        if (content != null && content.split("\\|").length != 0) {
            try {
                String[] values = content.split("\\|");
                // A single value such as "5" sets first, then throws on the missing second entry;
                // the error is logged and second keeps its value.
                this.first = Integer.parseInt(values[0]);
                this.second = Integer.parseInt(values[1]);
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
    }

    // protection flag valid condition
    // 第一开关，作为保护开关
    public boolean isFirstValid() {
        // Short-circuits: isHit is not called while protection is disabled.
        return RemoteConfigManager.protectionEnabled && ConfigUtil.isHit(this.first);
    }

    @Override
    public String toString() {
        return first + "|" + second;
    }
}
