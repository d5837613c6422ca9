package com.gallefen.data;

/**
 * Identifies the app to the config server; version is the app's version name.
 */
public class ConfigHeader {
    public int appId;
    public int platId;
    public String version;

    public ConfigHeader(int appId, int platId) {
        this.appId = appId;
        this.platId = platId;
    }
}
