/*
 * Stand-in for the ad SDK (com.vivo.mobilead), which is not available here. Written from the
 * calls the project makes, not from the real SDK.
 */
package com.vivo.mobilead.model;

public class VAdConfig {
    private String mediaId;

    public String getMediaId() {
        return mediaId;
    }

    /**
     * The stand-in keeps only the media id: it has no debug output and reads no device data, so
     * the debug switch and the custom controller are accepted and not used.
     */
    public static class Builder {
        private final VAdConfig config = new VAdConfig();

        public Builder setMediaId(String mediaId) {
            config.mediaId = mediaId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setCustomController(VCustomController controller) {
            return this;
        }

        public VAdConfig build() {
            return config;
        }
    }
}
