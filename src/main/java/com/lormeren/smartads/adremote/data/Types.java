package com.lormeren.smartads.adremote.data;

public class Types {

    /**
     * The ad formats of the configuration; each value is the key of its entry in "bannerData".
     */
    public enum BannerFormat {
        STANDARD("STANDARD"),
        FULLSCREEN("FULLSCREEN"),
        REWARDED_VIDEO("REWARDED_VIDEO");

        private final String value;

        BannerFormat(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
