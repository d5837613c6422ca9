/*
 * Holds four integers parsed from up to four pipe-separated values. Only third and fourth are
 * tested, through ConfigUtil.isHit, and first and second are read directly as public fields.
 */
package app.config;

import app.log.Logger;
import app.util.ConfigUtil;

public class SlotConfig {

    public int first;
    public int second;
    public int third;
    public int fourth;

    public SlotConfig() {
        first = 1;
        second = 1;
        third = 100;
        fourth = 100;
    }

    public SlotConfig(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
        // The three-argument form always starts fourth at 100, the same as the default
        // constructor.
        this.fourth = 100;
    }

    public void parse(String content) {
        if (content != null && content.split("\\|").length != 0) {
            try {
                String[] values = content.split("\\|");
                int len = values.length;
                // Each field is assigned only if its position exists, so "2|3" keeps third and
                // fourth. A non-numeric entry is logged and stops the parse, keeping earlier
                // assignments.
                if (len > 0) {
                    this.first = Integer.parseInt(values[0]);
                }
                if (len > 1) {
                    this.second = Integer.parseInt(values[1]);
                }
                if (len > 2) {
                    this.third = Integer.parseInt(values[2]);
                }
                if (len > 3) {
                    this.fourth = Integer.parseInt(values[3]);
                }

            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
    }

    public boolean isThirdOn() {
        return ConfigUtil.isHit(this.third);
    }

    public boolean isFourthOn() {
        return ConfigUtil.isHit(this.fourth);
    }

    @Override
    public String toString() {
        // fourth is not written, so parsing this output leaves fourth at whatever the target
        // object already holds.
        return first + "|" + second + "|" + third;
    }
}
