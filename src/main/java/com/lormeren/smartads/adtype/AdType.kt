package com.lormeren.smartads.adtype

/**
 * This enum is responsible for describing the supported Ad Types.
 *
 * @property value The Ad Type description value.
 */
enum class AdType(val value: String) {
    /**
     * The value strings are labels, e.g. INTERSTITIAL.value is passed to NetworkAdLogger.
     */
    STANDARD("Standard"),
    INTERSTITIAL("Interstitial"),
    REWARDED_VIDEO("Rewarded"),
    REWARDED_INTERSTITIAL("Rewarded Interstitial")
}
