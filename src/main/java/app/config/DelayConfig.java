/*
 * Holds three integers read from a pipe-separated "delay|second|third" string, which toString
 * writes back in the same order; second and third are tested through ConfigUtil.isHit.
 */
package app.config;

import app.log.Logger;
import app.util.ConfigUtil;

public class DelayConfig {

    public int delay;
    public int second;
    public int third;

    public DelayConfig() {
        this.delay = 30;
        this.second = 0;
        this.third = 0;
    }

    public DelayConfig(int delay, int second, int third) {
        this.delay = delay;
        this.second = second;
        this.third = third;
    }

    public void parse(String content) {
        // A string made only of pipes splits to an empty array and is skipped. A short or
        // non-numeric input throws and is logged, but fields assigned before the throw keep their
        // new values: "45|1" sets delay and second and leaves third.
        if (content != null && content.split("\\|").length != 0) {
            try {
                String[] values = content.split("\\|");
                delay = Integer.parseInt(values[0]);
                second = Integer.parseInt(values[1]);
                third = Integer.parseInt(values[2]);
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
    }

    public boolean isThirdOn() {
        return ConfigUtil.isHit(this.third);
    }

    public boolean isSecondOn() {
        return ConfigUtil.isHit(this.second);
    }

    @Override
    public String toString() {
        return delay + "|" + second + "|" + third;
    }
}
