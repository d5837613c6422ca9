/*
 * Stand-in for the ad SDK (com.vivo.mobilead), which is not available here. Written from the
 * calls the project makes, not from the real SDK.
 */
package com.vivo.mobilead.model;

/**
 * A location the app may hand to the SDK; the stand-in reads none.
 */
public class VLocation {
}
