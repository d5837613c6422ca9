/*
 * Stand-in for the ad SDK (com.vivo.mobilead), which is not available here. Written from the
 * calls the project makes, not from the real SDK.
 */
package com.vivo.mobilead.model;

/**
 * The app's answers about which device data the SDK may use.
 */
public interface VCustomController {
    String getImei();

    boolean isCanUsePhoneState();

    boolean isCanUseWifiState();

    boolean isCanUseLocation();

    VLocation getLocation();

    boolean isCanUseWriteExternal();

    boolean isCanPersonalRecommend();
}
