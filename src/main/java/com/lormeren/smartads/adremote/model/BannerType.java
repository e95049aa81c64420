/*
 * Lists banner types by the string each is written as, and getType maps a string back to its
 * constant.
 */
package com.lormeren.smartads.adremote.model;

public enum BannerType {
    UNKNOWN("UNKNOWN"),
    REWARDED_VIDEO("REWARDED_VIDEO"),
    INTERSTITIAL_ADAPTED_FOR_REWARDED("INTERSTITIAL_ADAPTED_FOR_REWARDED"),
    REWARDED_INTERSTITIAL("REWARDED_INTERSTITIAL");

    private String value;

    BannerType(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Unmatched or null input gives UNKNOWN instead of throwing.
     */
    public static BannerType getType(String value) {
        for (BannerType type : BannerType.values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        return BannerType.UNKNOWN;
    }

}
