/*
 * Lets the Google Mobile Ads mediation layer load an interstitial through a Google interstitial ad
 * unit. requestInterstitialAd stores the mediation listener, builds an InterstitialAd for the unit
 * id passed as the server parameter, and loads it. The AdListener built here relays each Google ad
 * event to that mediation listener and records ADMOB and ADX as the mediation info on load.
 * showInterstitial reads the ad and listener set by requestInterstitialAd, so it must come after a
 * request.
 */
package com.lormeren.smartads.mediation.admob;

import android.content.Context;
import android.os.Bundle;

import com.lormeren.appengine.log.Logger;
import com.lormeren.smartads.adremote.model.Network;
import com.lormeren.smartads.adtype.interstitial.InterstitialMediationInfo;
import com.lormeren.smartads.networkAd.manager.googleAd.GoogleAdsNetworkAdUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

public class AdMobAdxInterstitialCustomEvent implements CustomEventInterstitial {

    /**
     * Null until requestInterstitialAd runs; each request replaces it with a new ad.
     */
    private InterstitialAd interstitialAd;
    
    /**
     * Mediation listener that receives every relayed event; set by requestInterstitialAd.
     */
    private CustomEventInterstitialListener listener;
    private AdListener adListener;
    private final Logger logger = Logger.getLogger("SmartAds", getClass().getName());

    public AdMobAdxInterstitialCustomEvent() {
    	logger.verbose("instance created");
	}

	@Override
    public void requestInterstitialAd(final Context context,
                                      final CustomEventInterstitialListener customEventInterstitialListener,
                                      final String serverParameter,
                                      final MediationAdRequest mediationAdRequest, final Bundle extras) {
		logger.verbose("requestInterstitialAd - [serverParameter = %s]", serverParameter);
        // Stored before the ad is built, so the callbacks created next can reach it.
        this.listener = customEventInterstitialListener;
        interstitialAd = new InterstitialAd(context);
        adListener = getAdlistener();

        // The server parameter is used unchanged as the ad unit id.
        interstitialAd.setAdUnitId(serverParameter);
        interstitialAd.setAdListener(adListener);
        load();
    }

    /**
     * Each callback calls the base implementation and then forwards the same event to the stored
     * listener; error codes pass through unchanged.
     */
    private AdListener getAdlistener() {
        return new AdListener() {

            @Override
            public void onAdOpened() {
            	logger.verbose("onAdOpened");
                super.onAdOpened();
                listener.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
            	logger.verbose("onAdLeftApplication");
                super.onAdLeftApplication();
                listener.onAdLeftApplication();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            	logger.verbose("onAdFailedToLoad - [errorCode = %d]", errorCode);
                super.onAdFailedToLoad(errorCode);
                listener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
            	logger.verbose("onAdLoaded");
                super.onAdLoaded();
                
                // Set before onAdLoaded, so whatever reacts to the load already sees ADMOB and ADX
                // as the source.
                InterstitialMediationInfo.INSTANCE.setInfo(Network.ADMOB, Network.ADX);
                
                listener.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
            	logger.verbose("onAdClosed");
                super.onAdClosed();
                listener.onAdClosed();
            }
        };
    }

    private void load() {
        // Every load, whether the first or one repeated from onResume, uses a fresh request from
        // GoogleAdsNetworkAdUtils.
        interstitialAd.loadAd(GoogleAdsNetworkAdUtils.INSTANCE.createGoogleAdsAdRequest());
    }

    @Override
    public void showInterstitial() {
        // Show the ad if it's ready, otherwise report a load failure.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            logger.verbose("showInterstitial()");
            // Returning here keeps the failure report below from running after a successful show.
            return;
        }
        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
        logger.verbose("onAdFailedToLoad(0)");
    }

    @Override
    public void onDestroy() {
    	// Only logs; the ad and listener stay referenced by this object.
    	logger.verbose("onDestroy");
    }

    @Override
    public void onPause() {
    	logger.verbose("onPause");
    }

    @Override
    public void onResume() {
        // Null until requestInterstitialAd has run, so a resume before any request only logs.
        if (interstitialAd != null) {
            // Reload if no ad is currently loaded.
            if (!interstitialAd.isLoaded()) {
                load();
            }
        }
    	logger.verbose("onResume");
    }
}
