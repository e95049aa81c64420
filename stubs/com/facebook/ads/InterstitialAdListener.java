// Stand-in for the Facebook Audience Network SDK (not the real SDK): also told when an interstitial shows and closes.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
