/*
 * Parses "interval|limit|flag|delay" and keeps a private counter, starting at 1, that increment
 * advances and isDue tests against interval. limit and flag go through ConfigUtil.isHit, and delay
 * is a public field.
 */
package app.config;

import app.log.Logger;
import app.util.ConfigUtil;

public class FrequencyConfig {

    private int interval;
    private int limit;
    private int flag;
    public int delay;
    /**
     * Neither parsed nor printed, so it survives a reparse and is reset only by constructing a new
     * object.
     */
    private int counter;

    public FrequencyConfig() {
        interval = 1;
        limit = 100;
        flag = 0;
        delay = 1500;

        counter = 1;
    }

    public FrequencyConfig(int interval, int limit, int flag, int delay) {
        this.interval = interval;
        this.limit = limit;
        this.flag = flag;
        this.delay = delay;

        counter = 1;
    }

    public void parse(String content) {
        // Fields are set in order until the first missing or bad value, which is logged; "2|50"
        // updates interval and limit only.
        if (content != null && content.split("\\|").length != 0) {
            try {
                String[] values = content.split("\\|");
                this.interval = Integer.parseInt(values[0]);
                this.limit = Integer.parseInt(values[1]);
                this.flag = Integer.parseInt(values[2]);
                this.delay = Integer.parseInt(values[3]);
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
    }

    // return whether limit is on
    public boolean isLimitOn() {
        return ConfigUtil.isHit(limit);
    }

    // return whether the counter is due
    public boolean isDue() {
        // With interval 3 and the counter starting at 1, this is true after two increments (3),
        // then again at 6. An interval of 1 is always due, and an interval of 0 throws
        // ArithmeticException.
        return counter % interval == 0;
    }

    // 开关
    public boolean isFlagOn() {
        return ConfigUtil.isHit(flag);
    }

    public void increment() {
        counter += 1;
    }

    @Override
    public String toString() {
        return interval + "|" + limit + "|" + flag + "|" + delay;
    }
}
