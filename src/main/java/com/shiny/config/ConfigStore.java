package com.shiny.config;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

import app.log.Logger;

/**
 * The app's settings, read from the asset gallefen.properties when the app starts. A key that is
 * missing reads as "" (or 0 as a number); putString changes the value for this run.
 */
public class ConfigStore {

    private static final String FILE = "gallefen.properties";
    private static final Properties values = new Properties();

    public static void load(Context context) {
        try (InputStream in = context.getAssets().open(FILE)) {
            values.load(in);
        } catch (Exception e) {
            Logger.error("config load failed: " + e);
        }
    }

    public static String readString(String key) {
        return readString(key, "");
    }

    public static String readString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public static int readValue(String key) {
        try {
            return Integer.parseInt(readString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void putString(String key, String value) {
        values.setProperty(key, value);
    }
}
