// Stand-in for the MoPub SDK (not the real SDK): consent changes are accepted (nothing is sent).
package com.mopub.common.privacy;

public class PersonalInfoManager {
    public PersonalInfoManager() {
    }

    public void grantConsent() {
    }

    public void revokeConsent() {
    }
}
