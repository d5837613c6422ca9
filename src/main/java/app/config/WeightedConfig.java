package app.config;

import java.util.HashMap;
import java.util.Map;

import app.log.Logger;
import app.util.ConfigUtil;

/**
 * Three weights, keyed 1, 2 and 3, used to pick one key by weight.
 */
public class WeightedConfig {
    public int first;
    public int second;
    public int third;
    Map<Integer, Double> weights;

    public WeightedConfig() {
        first = 100;
        second = 0;
        third = 0;
        weights = new HashMap<Integer, Double>();
        parse(null);
    }

    public WeightedConfig(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
        weights = new HashMap<Integer, Double>();
        parse(null);
    }

    public Integer pickWeight() {
        // The choice depends only on the map, which the constructors and parse fill.
        return ConfigUtil.pickByWeight(weights, 100);
    }

    public void parse(String content) {
        if (content != null && content.split("\\|").length != 0) {
            try {
                String[] values = content.split("\\|");
                int first = Integer.parseInt(values[0]);
                int second = Integer.parseInt(values[1]);
                int third = Integer.parseInt(values[2]);
                this.first = first;
                this.second = second;
                this.third = third;
            } catch (Exception e) {
                Logger.error(e.toString());
            }
        }
        // These run even when parsing failed, so the map always holds the current field values,
        // which bad input leaves as they were.
        weights.put(1, (double) this.first);
        weights.put(2, (double) this.second);
        weights.put(3, (double) this.third);
    }

    @Override
    public String toString() {
        return first + "|" + second + "|" + third;
    }
}
