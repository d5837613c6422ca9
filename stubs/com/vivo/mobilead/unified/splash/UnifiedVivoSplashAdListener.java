/*
 * Stand-in for the ad SDK (com.vivo.mobilead), which is not available here. Written from the
 * calls the project makes, not from the real SDK.
 */
package com.vivo.mobilead.unified.splash;

import com.vivo.mobilead.unified.base.UnifiedVivoAdListener;

public interface UnifiedVivoSplashAdListener extends UnifiedVivoAdListener {
}
