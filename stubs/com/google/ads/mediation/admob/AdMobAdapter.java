// Stand-in for the Google Mobile Ads AdMob adapter (not the real SDK): only used as the key of network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
