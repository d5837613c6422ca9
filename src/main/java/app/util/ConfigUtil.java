package app.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class ConfigUtil {

    private static final Random random = new Random();

    /**
     * A percent switch: 0 never hits, 100 always, 30 on about 30 of 100 calls.
     */
    public static boolean isHit(int percent) {
        return random.nextInt(100) < percent;
    }

    /**
     * n entries of the array in random order, each at most once.
     */
    public static <T> List<T> pickRandom(T[] array, int n) {
        List<T> list = new ArrayList<>(Arrays.asList(array));
        Collections.shuffle(list, random);
        return list.subList(0, Math.min(n, list.size()));
    }

    /**
     * Picks a key with a chance of its weight out of total, walking the keys in order. Null when
     * the map is empty, or when the roll falls past the weights' sum.
     */
    public static Integer pickByWeight(Map<Integer, Double> weights, int total) {
        double roll = random.nextDouble() * total;
        double sum = 0;
        for (Map.Entry<Integer, Double> entry : new TreeMap<>(weights).entrySet()) {
            sum += entry.getValue();
            if (roll < sum) {
                return entry.getKey();
            }
        }
        return null;
    }
}
