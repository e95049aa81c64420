/*
 * Adapts Vungle interstitials to AdMob's custom-event interface. AdMob calls
 * requestInterstitialAd, which decodes the server parameter into an app id and a placement and
 * asks Vungle to load that placement. AdMob then calls showInterstitial, which plays the placement
 * kept from the last request. A request made before Vungle is initialized only starts
 * initialization and reports no fill, so ads can load only on later requests. Load and playback
 * outcomes are forwarded to the AdMob listener from the last request.
 */
package com.lormeren.smartads.mediation.admob;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lormeren.appengine.log.Logger;
import com.lormeren.smartads.AdManager;
import com.lormeren.smartads.adremote.model.Network;
import com.lormeren.smartads.adtype.interstitial.InterstitialMediationInfo;
import com.lormeren.smartads.helper.URLHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import java.util.Arrays;
import java.util.Map;

public class AdMobVungleInterstitialCustomEvent implements
		CustomEventInterstitial {

	private final Logger logger = Logger.getLogger("SmartAds", this.getClass().getName());
	/**
	 * Kept from the last request so that the playback callbacks in showInterstitial can report to
	 * AdMob.
	 */
	private CustomEventInterstitialListener customEventListener;
	/**
	 * Set by each request and read by showInterstitial, so a show plays the placement of the most
	 * recent request.
	 */
	private String placement;

	private final Handler handler;

	public AdMobVungleInterstitialCustomEvent() {
		logger.verbose("instance created");
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void requestInterstitialAd(Context context,
			final CustomEventInterstitialListener customEventInterstitialListener,
			String serverParameter, MediationAdRequest mediationAdRequest,
			Bundle customEventExtras) {

		logger.verbose("requestBannerAd - [serverParameter = %s]",
				serverParameter);

		customEventListener = customEventInterstitialListener;

		String appId;
		try {
			// The server parameter is a query string, for example appId=A&placement=P, which gives
			// appId A and placement P.
			Map<String, String> kv = URLHelper
					.decodeQueryString(serverParameter);
			appId = kv.get("appId");
			placement = kv.get("placement");
			// A missing key is turned into an exception so it takes the same path as an
			// undecodable string, which reports an invalid request.
			if (appId == null || placement == null)
				throw new RuntimeException();
		} catch (Exception e) {
			logger.error("Could not decode tag correctly: %s", serverParameter);
			customEventListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
			return;
		}

		// The initialization callbacks only log, so nothing retries this request; AdMob must
		// request again once Vungle is ready.
		if (!Vungle.isInitialized()) {
			logger.verbose("requestBannerAd - Initializing Vungle...");

			// Only the current placement is registered, and the context comes from AdManager's
			// activity rather than from the context passed in.
			Vungle.init(Arrays.asList(placement), appId, AdManager.instance()
					.getActivity().getApplicationContext(), new InitCallback() {
				@Override
				public void onSuccess() {
					logger.verbose("init - onSuccess");
				}

				@Override
				public void onError(Throwable cause) {
					logger.verbose("init - onError: %s", cause.getMessage());
				}

				@Override
				public void onAutoCacheAdAvailable(String placementId) {
				}
			});

			// this request fails while Vungle initializes
			customEventInterstitialListener
					.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			return;
		}

		// These callbacks report to the listener parameter, which is the same object just stored
		// in customEventListener.
		Vungle.loadAd(placement, new LoadAdCallback() {
			@Override
			public void onAdLoad(String placementId) {
				logger.verbose("onAdLoaded - [placement = %s]", placement);
				if (customEventInterstitialListener != null) {
					// Records AdMob over Vungle as the source pair before AdMob learns the ad is
					// ready.
					InterstitialMediationInfo.INSTANCE.setInfo(Network.ADMOB, Network.VUNGLE);
					customEventInterstitialListener.onAdLoaded();
				}
			}

			@Override
			public void onError(String placementId, Throwable cause) {
				logger.verbose("onError - [placement = %s]", placement);
				if (customEventInterstitialListener != null) {
					customEventInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	@Override
	public void showInterstitial() {
		logger.verbose("showInterstitial");

		// Plays with a default AdConfig and the placement stored by the last request.
		Vungle.playAd(placement, new AdConfig(), new PlayAdCallback() {
			@Override
			public void onAdStart(String placementId) {
				logger.verbose("onAdStart - [placement = %s]", placementId);
				if (customEventListener != null) {
					customEventListener.onAdOpened();
				}
			}

			@Override
			public void onAdEnd(String placementId,
					boolean wasSuccessfulView, boolean wasCallToActionClicked) {
				logger.verbose(
						"onAdEnd - [placement = %s] [wasSuccessfulView = %s] [wasCallToActionClicked = %s]",
						placementId, wasSuccessfulView,
						wasCallToActionClicked);
				if (customEventListener == null)
					return;

				// A call-to-action click is reported as leaving the application, and it comes
				// before the close, so AdMob sees both events in that order.
				if(wasCallToActionClicked) {
					customEventListener.onAdLeftApplication();
				}

				customEventListener.onAdClosed();
			}

			@Override
			public void onError(String placementId, Throwable cause) {
				logger.verbose("onError - [placement = %s] [errorMsg = %s]", placementId,
						cause.getMessage());
				if (customEventListener != null) {
					// A playback error is reported as a close, the same signal a finished view
					// sends, so AdMob is told the interstitial has ended.
					customEventListener.onAdClosed();
				}
			}
		});
	}

	/**
	 * These lifecycle hooks only log; no Vungle state is released or paused.
	 */
	@Override
	public void onDestroy() {
		logger.verbose("onDestroy");
	}

	@Override
	public void onPause() {
		logger.verbose("onPause");
	}

	@Override
	public void onResume() {
		logger.verbose("onResume");
	}

}
