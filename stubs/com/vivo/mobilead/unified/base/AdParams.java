/*
 * Stand-in for the ad SDK (com.vivo.mobilead), which is not available here. Written from the
 * calls the project makes, not from the real SDK.
 */
package com.vivo.mobilead.unified.base;

/**
 * One ad request: the position id, and for native and splash ads the size (dp, 0 = fill) and the
 * orientation.
 */
public class AdParams {
    private String positionId;
    private int width;
    private int height;
    private boolean landscape;

    public String getPositionId() {
        return positionId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public static class Builder {
        private final AdParams params = new AdParams();

        public Builder(String positionId) {
            params.positionId = positionId;
        }

        public Builder setWidth(int dp) {
            params.width = dp;
            return this;
        }

        public Builder setHeight(int dp) {
            params.height = dp;
            return this;
        }

        public Builder setLandscape(boolean landscape) {
            params.landscape = landscape;
            return this;
        }

        public AdParams build() {
            return params;
        }
    }
}
