// Stand-in for the MiMo ad SDK, which is not rebuilt here: the request of one ad.
package com.miui.zeus.mimo.sdk;

public class ADParams {
    private final String upId;
    private final int width;
    private final int height;

    private ADParams(String upId, int width, int height) {
        this.upId = upId;
        this.width = width;
        this.height = height;
    }

    public String getUpId() {
        return upId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static class Builder {
        private String upId;
        private int width;
        private int height;

        public Builder setUpId(String upId) {
            this.upId = upId;
            return this;
        }

        public Builder setAdSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public ADParams build() {
            return new ADParams(upId, width, height);
        }
    }
}
