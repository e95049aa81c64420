/*
 * Adapts Google Mobile Ads interstitials to MoPub's custom-event interface. MoPub calls
 * loadInterstitial, which builds an InterstitialAd for the adUnitID in the server extras and
 * starts loading, then calls showInterstitial, and finally calls onInvalidate. The inner listener
 * turns Google ad events into MoPub callbacks, translates error codes, and records the mediation
 * pair when an ad loads. The ad object and the MoPub listener are fields shared by these calls, so
 * a show needs a prior load that passed validation.
 */
package com.lormeren.smartads.mediation.mopub;

import android.content.Context;

import com.lormeren.appengine.log.Logger;
import com.lormeren.smartads.adremote.model.Network;
import com.lormeren.smartads.adtype.interstitial.InterstitialMediationInfo;
import com.lormeren.smartads.adtype.rewarded.RewardedMediationInfo;
import com.lormeren.smartads.networkAd.manager.googleAd.GoogleAdsNetworkAdUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class MoPubAdMobInterstitialCustomEvent extends
		CustomEventInterstitial {

	private final Logger logger = Logger.getLogger("SmartAds", this.getClass().getName());

	// constants

	public static final String AD_UNIT_ID_KEY = "adUnitID";

	// instance variables

	private CustomEventInterstitialListener mInterstitialListener;
	/**
	 * Null until a load passes validation; showInterstitial uses it without a null check, so a
	 * show must follow such a load.
	 */
	private InterstitialAd mGoogleInterstitialAd;

	public MoPubAdMobInterstitialCustomEvent() {
		logger.verbose("instance created");
	}

	@Override
	protected void loadInterstitial(final Context context,
			final CustomEventInterstitialListener customEventInterstitialListener,
			final Map<String, Object> localExtras, final Map<String, String> serverExtras) {

		logger.verbose("loadInterstitial - [serverExtras = %s]",
				serverExtras);

		this.mInterstitialListener = customEventInterstitialListener;

		// Only the presence of the key is checked; its value goes to the ad unchanged.
		if (extrasAreValid(serverExtras)) {
			final String adUnitId = serverExtras.get(AD_UNIT_ID_KEY);
			mGoogleInterstitialAd = new InterstitialAd(context);
			// The listener is attached before loadAd so that load results reach MoPub.
			mGoogleInterstitialAd.setAdListener(new InterstitialAdListener());
			mGoogleInterstitialAd.setAdUnitId(adUnitId);

			AdRequest.Builder builder = GoogleAdsNetworkAdUtils.INSTANCE.createGoogleAdsAdRequestBuilder();
			// The request is built from the shared Google Ads builder and tagged with the MoPub
			// request agent.
			AdRequest request = builder.setRequestAgent("MoPub").build();

			try {
				mGoogleInterstitialAd.loadAd(request);
			} catch (NoClassDefFoundError e) {
				// This error is thrown when Google Ads classes are absent at runtime; MoPub is
				// told there is no fill instead of the error propagating.
				this.mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
			}
		} else {
			// Without the adUnitID key, no ad object is created and MoPub gets a configuration
			// error.
			this.mInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
		}
	}

	@Override
	protected void showInterstitial() {
		logger.verbose("showInterstitial");
		// If the ad has not loaded yet, the call only logs and MoPub receives no callback.
		if (mGoogleInterstitialAd.isLoaded()) {
			mGoogleInterstitialAd.show();
		} else {
			logger.verbose("Tried to show a Google Play Services interstitial ad before it finished loading. Please try again.");
		}
	}

	@Override
	protected void onInvalidate() {
		logger.verbose("onInvalidate");
		if (mGoogleInterstitialAd != null) {
			// Detaching the listener stops later Google events from reaching MoPub; the ad itself
			// is not destroyed.
			mGoogleInterstitialAd.setAdListener(null);
		}
	}

	// private methods

	private boolean extrasAreValid(final Map<String, String> serverExtras) {
		// Returns true even when the key maps to null or to an empty string.
		return serverExtras.containsKey(AD_UNIT_ID_KEY);
	}

	@Deprecated
	InterstitialAd getGoogleInterstitialAd() {
		return mGoogleInterstitialAd;
	}

	private void updateMediationInfo() {
		// Called when an ad loads, and sets the same MoPub-over-AdMob pair for both interstitial
		// and rewarded info.
		InterstitialMediationInfo.INSTANCE.setInfo(Network.MOPUB, Network.ADMOB);
		RewardedMediationInfo.INSTANCE.setInfo(Network.MOPUB, Network.ADMOB);
	}

	/**
	 * Maps Google ad events to MoPub: opened becomes shown, closed becomes dismissed, leaving the
	 * application becomes clicked, and failures carry a translated error code.
	 */
	private class InterstitialAdListener extends AdListener {
		@Override
		public void onAdClosed() {
			logger.verbose("onAdClosed");
			if (MoPubAdMobInterstitialCustomEvent.this.mInterstitialListener != null) {
				MoPubAdMobInterstitialCustomEvent.this.mInterstitialListener.onInterstitialDismissed();
			}
		}

		@Override
		public void onAdFailedToLoad(final int errorCode) {
			logger.verbose("onAdFailedToLoaded - [errorCode = %d]", errorCode);
			if (MoPubAdMobInterstitialCustomEvent.this.mInterstitialListener != null) {
				MoPubAdMobInterstitialCustomEvent.this.mInterstitialListener
						.onInterstitialFailed(getMoPubErrorCode(errorCode));
			}
		}

		@Override
		public void onAdLeftApplication() {
			logger.verbose("onAdLeftApplication");
			if (MoPubAdMobInterstitialCustomEvent.this.mInterstitialListener != null) {
				MoPubAdMobInterstitialCustomEvent.this.mInterstitialListener
						.onInterstitialClicked();
			}
		}

		@Override
		public void onAdLoaded() {
			logger.verbose("onAdLoaded");
			updateMediationInfo();
			if (MoPubAdMobInterstitialCustomEvent.this.mInterstitialListener != null) {
				MoPubAdMobInterstitialCustomEvent.this.mInterstitialListener
						.onInterstitialLoaded();
			}
		}

		@Override
		public void onAdOpened() {
			logger.verbose("onAdOpened");
			if (MoPubAdMobInterstitialCustomEvent.this.mInterstitialListener != null) {
				MoPubAdMobInterstitialCustomEvent.this.mInterstitialListener
						.onInterstitialShown();
			}
		}

		/**
		 * Translates the four known Google error codes, for example ERROR_CODE_NO_FILL to NO_FILL
		 * and ERROR_CODE_INVALID_REQUEST to ADAPTER_CONFIGURATION_ERROR; any other code becomes
		 * UNSPECIFIED.
		 */
		private MoPubErrorCode getMoPubErrorCode(final int errorCode) {
			final MoPubErrorCode returnCode;
			switch (errorCode) {
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:
				returnCode = MoPubErrorCode.INTERNAL_ERROR;
				break;
			case AdRequest.ERROR_CODE_INVALID_REQUEST:
				returnCode = MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR;
				break;
			case AdRequest.ERROR_CODE_NETWORK_ERROR:
				returnCode = MoPubErrorCode.NO_CONNECTION;
				break;
			case AdRequest.ERROR_CODE_NO_FILL:
				returnCode = MoPubErrorCode.NO_FILL;
				break;
			default:
				returnCode = MoPubErrorCode.UNSPECIFIED;
				break;
			}
			return returnCode;
		}
	}


}
