// Stand-in for the AppLovin SDK (not the real SDK): consent is written to android.util.Log (nothing is sent).
package com.applovin.sdk;

import android.util.Log;

import android.content.Context;

public class AppLovinPrivacySettings {
    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean consent, Context context) {
        Log.i("AppLovin", "setHasUserConsent " + consent);
    }
}
