// Stand-in for the MoPub SDK (not the real SDK): consent changes are written to android.util.Log
// (nothing is sent).
package com.mopub.common.privacy;

import android.util.Log;

public class PersonalInfoManager {
    public PersonalInfoManager() {
    }

    public void grantConsent() {
        Log.i("MoPub", "grantConsent");
    }

    public void revokeConsent() {
        Log.i("MoPub", "revokeConsent");
    }
}
