// Stand-in for the AppLovin SDK (not the real SDK): loads ads; the SDK's implementation is AppLovinAdServiceImpl.
package com.applovin.sdk;

public interface AppLovinAdService {
    void loadNextAd(AppLovinAdSize adSize, AppLovinAdLoadListener listener);

    void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener);
}
