// Stand-in for the AppLovin SDK (not the real SDK): load error codes.
package com.applovin.sdk;

public class AppLovinErrorCodes {
    public static final int NO_FILL = 204;
    public static final int FETCH_AD_TIMEOUT = -102;
    public static final int NO_NETWORK = -103;

    private AppLovinErrorCodes() {
    }
}
