/*
 * Declares an empty public class with no fields or methods.
 */
package com.lormeren.smartads.mediation.admob;

public class AdMobChartboostInterstitialCustomEvent {
}
