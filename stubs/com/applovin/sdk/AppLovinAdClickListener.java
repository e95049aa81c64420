// Stand-in for the AppLovin SDK (not the real SDK): told when an ad is clicked.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
