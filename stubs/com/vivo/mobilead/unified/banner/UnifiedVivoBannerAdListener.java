/*
 * Stand-in for the ad SDK (com.vivo.mobilead), which is not available here. Written from the
 * calls the project makes, not from the real SDK.
 */
package com.vivo.mobilead.unified.banner;

import com.vivo.mobilead.unified.base.UnifiedVivoAdListener;

public interface UnifiedVivoBannerAdListener extends UnifiedVivoAdListener {
}
