/*
 * Names the banner-slot ad kinds that callers pass to showBannerAd.
 */
package com.shiny.config;

public enum AD_TYPE {
    BANNER_AD,
    NATIVE_BANNER,
    NATIVE_BIG
}
