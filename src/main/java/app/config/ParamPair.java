/*
 * Holds two integers read from "first|second". isFirstValid also requires
 * RemoteConfigManager.protectionEnabled, while isSecondValid depends only on ConfigUtil.isHit.
 */
package app.config;

import ad.host.RemoteConfigManager;
import app.log.Logger;
import app.util.ConfigUtil;

public class ParamPair {

    public int first;
    public int second;

    public ParamPair() {
        first = 0;
        second = 0;
    }

    public ParamPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public void parse(String content) {
        if (content != null && content.split("\\|").length != 0) {
            try {
                String[] values = content.split("\\|");
                // If the second value is missing or non-numeric, first is already updated when the
                // logged exception stops the parse.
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
        return RemoteConfigManager.protectionEnabled && ConfigUtil.isHit(this.first);
    }

    // 第二开关，作为普通开关
    public boolean isSecondValid() {
        // Unlike isFirstValid, this ignores the protection switch.
        return ConfigUtil.isHit(this.second);
    }

    @Override
    public String toString() {
        return first + "|" + second;
    }
}
