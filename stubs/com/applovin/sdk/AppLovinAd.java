// Stand-in for the AppLovin SDK (not the real SDK): an ad that a load returned.
package com.applovin.sdk;

public interface AppLovinAd {
    long getAdIdNumber();
}
