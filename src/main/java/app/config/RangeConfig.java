/*
 * Holds min and max read from "min|max", written back by toString, each tested through
 * ConfigUtil.isHit.
 */
package app.config;

import app.util.ConfigUtil;

public class RangeConfig {

    private int min;
    private int max;

    public RangeConfig() {
        this.min = 100;
        this.max = 100;
    }

    public void parse(String content) {
        // Without a try, a non-number throws to the caller, and a lone "80" sets min before the
        // missing max throws.
        if (content != null && content.split("\\|").length != 0) {
            String[] values = content.split("\\|");
            this.min = Integer.parseInt(values[0]);
            this.max = Integer.parseInt(values[1]);
        }
    }

    public boolean isMinOn() {
        return ConfigUtil.isHit(this.min);
    }

    public boolean isMaxOn() {
        return ConfigUtil.isHit(this.max);
    }

    @Override
    public String toString() {
        return min + "|" + max;
    }
}
