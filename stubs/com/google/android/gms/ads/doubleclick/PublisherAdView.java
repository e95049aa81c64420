// Stand-in for Google Mobile Ads / Ad Manager (not the real SDK): a banner view that always fills with a plain test banner, sized by the first of its sizes.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public final class PublisherAdView extends AdView {

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        setAdSize(adSizes == null || adSizes.length == 0 ? null : adSizes[0]);
    }

    public void loadAd(PublisherAdRequest request) {
        load(request);
    }
}
