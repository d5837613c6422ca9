/*
 * Parses "head|v1|v2|..." into a head switch, tested through ConfigUtil.isHit, and a queue that
 * next hands out front to back, repeating the last value forever.
 */
package app.config;

import java.util.ArrayList;

import app.util.ConfigUtil;

public class QueueConfig {

    public ArrayList<Integer> values;
    private int head;
    private int current;

    public QueueConfig() {
        this.values = new ArrayList<>();
        this.head = 0;
        this.current = 30;
    }

    public void parse(String content) {
        // There is no try here, so a non-numeric entry throws to the caller. Values are appended,
        // so a second parse extends the existing queue rather than replacing it.
        if (content != null && content.split("\\|").length != 0) {
            String[] strArray = content.split("\\|");
            head = Integer.parseInt(strArray[0]);
            for (int i = 1; i < strArray.length; i++) {
                values.add(Integer.parseInt(strArray[i]));
            }
        }
    }

    public boolean isHeadOn() {
        return ConfigUtil.isHit(this.head);
    }

    public int next() {
        if (values.size() > 0) {
            // With values [10, 20], calls return 10, 20, 20 and so on; with an empty queue they
            // return the starting 30.
            current = values.get(0); // head of array
            // delete the head if two or more are in the array, so the last value stays
            if (values.size() >= 2) {
                values.remove(0);
            }
        }
        return current;
    }

    @Override
    public String toString() {
        // Writes the last value returned, not the remaining queue, so the output cannot rebuild
        // the queue through parse.
        return head + "|" + current;
    }
}
