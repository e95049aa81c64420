// Stand-in for the Facebook Audience Network SDK (not the real SDK): initialisation is accepted; the app is never
// the SDK's own ads process.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }

    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
