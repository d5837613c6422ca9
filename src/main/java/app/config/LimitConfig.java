/*
 * Holds limit, second and third from a "limit|second|third" string, which toString writes back;
 * only limit is tested, through ConfigUtil.isHit.
 */
package app.config;

import app.log.Logger;
import app.util.ConfigUtil;

public class LimitConfig {
    private int limit;
    public int second;
    public int third;

    public LimitConfig() {
        this.limit = 100;
        this.second = 30;
        this.third = 0;
    }

    public void parse(String content) {
        if (content != null && content.split("\\|").length != 0) {
            try {
                String[] values = content.split("\\|");
                int len = values.length;
                // Only as many fields as are present get assigned, so "50" changes limit and keeps
                // second at 30. A non-numeric entry throws, is logged, and keeps whatever was set
                // before it.
                if (len > 0) {
                    this.limit = Integer.parseInt(values[0]);
                }
                if (len > 1) {
                    this.second = Integer.parseInt(values[1]);
                }
                if (len > 2) {
                    this.third = Integer.parseInt(values[2]);
                }

            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
    }

    // return whether limit switch is on
    public boolean isLimitOn() {
        return ConfigUtil.isHit(this.limit);
    }

    @Override
    public String toString() {
        return limit + "|" + second + "|" + third;
    }
}
