/*
 * Lets the Google Mobile Ads mediation layer load a banner through a Google AdView.
 * requestBannerAd builds an AdView for the unit id and size it is given, attaches a listener that
 * relays load, failure, open, close and leave events to the mediation listener, and starts one
 * load. Pause, resume and destroy are passed to that AdView when one exists.
 */
package com.lormeren.smartads.mediation.admob;

import android.content.Context;
import android.os.Bundle;

import com.lormeren.appengine.log.Logger;
import com.lormeren.smartads.adremote.model.Network;
import com.lormeren.smartads.adtype.standard.StandardMediationInfo;
import com.lormeren.smartads.networkAd.manager.googleAd.GoogleAdsNetworkAdUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

public class AdMobAdxStandardCustomEvent implements CustomEventBanner {
	/**
	 * Created by requestBannerAd; a later request replaces it, and the previous view is not
	 * destroyed here.
	 */
	private AdView adView;
	private final Logger logger = Logger.getLogger("SmartAds", getClass().getName());
	
	public AdMobAdxStandardCustomEvent() {
		logger.verbose("instance created");
	}

	@Override
	public void requestBannerAd(Context context, final CustomEventBannerListener listener, String serverParameter, AdSize adSize,
			MediationAdRequest mediationAdRequest, Bundle extras) {
		logger.verbose("requestBannerAd - [serverParameter = %s]", serverParameter);
		adView = new AdView(context);
        // The server parameter becomes the ad unit id, and the size the mediation layer asked for
        // is applied as given.
        adView.setAdUnitId(serverParameter);
        adView.setAdSize(adSize);
        // The listener is attached before loadAd, so no callback from this load is missed.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            	logger.verbose("onAdLoaded");
                super.onAdLoaded();
                
                // Recorded before the view is handed over, so the load's source is already set
                // when the mediation layer reacts.
                StandardMediationInfo.INSTANCE.setInfo(Network.ADMOB, Network.ADX);
                
                // The loaded AdView itself is passed on, and the mediation layer shows this same
                // view.
                listener.onAdLoaded(adView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            	logger.verbose("onAdFailedToLoad - [errorCode = %d]", errorCode);
                super.onAdFailedToLoad(errorCode);
                listener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
            	logger.verbose("onAdLeftApplication");
                super.onAdLeftApplication();
                listener.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
            	logger.verbose("onAdOpened");
                super.onAdOpened();
                listener.onAdOpened();
            }

            @Override
            public void onAdClosed() {
            	logger.verbose("onAdClosed");
                super.onAdClosed();
                listener.onAdClosed();
            }

            // Impressions and clicks are only logged and are not forwarded to the mediation
            // listener.
            @Override
            public void onAdImpression() {
                logger.verbose("onAdImpression");
            }

            @Override
            public void onAdClicked() {
                logger.verbose("onAdClicked");
            }
        });

        adView.loadAd(GoogleAdsNetworkAdUtils.INSTANCE.createGoogleAdsAdRequest());
	}

	@Override
	public void onDestroy() {
		logger.verbose("onDestroy");
		// adView is null if no request was made, so each lifecycle call checks for that first.
		if (adView != null) {
			adView.destroy();
		}
	}

	@Override
	public void onPause() {
		logger.verbose("onPause");
		if (adView != null) {
			adView.pause();
		}
	}

	@Override
	public void onResume() {
		logger.verbose("onResume");
		if (adView != null) {
			adView.resume();
		}
	}

}
