// Stand-in for the AppLovin SDK (not the real SDK): consent is accepted (nothing is sent).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean consent, Context context) {
    }
}
