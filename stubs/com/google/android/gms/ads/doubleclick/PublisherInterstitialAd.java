// Stand-in for Google Mobile Ads / Ad Manager (not the real SDK): an interstitial that always fills and, when shown, reports opened then closed.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

public final class PublisherInterstitialAd extends InterstitialAd {

    public PublisherInterstitialAd(Context context) {
        super(context);
    }

    public void loadAd(PublisherAdRequest request) {
        load(request);
    }
}
