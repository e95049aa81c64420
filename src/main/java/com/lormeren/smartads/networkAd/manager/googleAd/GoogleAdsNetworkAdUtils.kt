/*
 * Builds Google Mobile Ads requests, either a plain AdRequest or a PublisherAdRequest. When
 * AdManager reports that GDPR consent is needed but not given, the request carries the npa extra
 * for AdMobAdapter, which asks for non-personalized ads. The publisher variant repeats the same
 * consent check on its own builder.
 */
package com.lormeren.smartads.networkAd.manager.googleAd

import android.os.Bundle
import com.lormeren.smartads.AdManager
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdRequest

object GoogleAdsNetworkAdUtils {

    fun createGoogleAdsAdRequestBuilder(): AdRequest.Builder {
        val adRequestBuilder = AdRequest.Builder()
        // Set extras if it it is needed.
        if (AdManager.instance().needsGDPRConsent() && !AdManager.instance().hasGDPRConsent()) {
            val extras = Bundle()
            extras.putString("npa", "1")
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
        // Returns the builder unbuilt so callers can add more options; createGoogleAdsAdRequest
        // just builds it.
        return adRequestBuilder
    }

    fun createGoogleAdsAdRequest(): AdRequest {
        return this.createGoogleAdsAdRequestBuilder().build()
    }

    fun createPublisherAdRequest(): PublisherAdRequest {
        val adRequestBuilder = PublisherAdRequest.Builder()
        // Set extras if it it is needed.
        if (AdManager.instance().needsGDPRConsent() &&
                !AdManager.instance().hasGDPRConsent()) {
            val extras = Bundle()
            extras.putString("npa", "1")
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
        return adRequestBuilder.build()
    }
}
