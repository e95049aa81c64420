/*
 * Adapts Google Mobile Ads interstitials, recorded as AdX, to MoPub's custom-event interface.
 * loadInterstitial builds an InterstitialAd for the adUnitID in the server extras and starts
 * loading, showInterstitial plays the ad once it has loaded, and onInvalidate detaches the
 * listener. Mediation info is written in two places: on load only the interstitial pair is set,
 * while on show both the interstitial and the rewarded pairs are set.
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

public class MoPubAdxInterstitialCustomEvent extends
		CustomEventInterstitial {

	private final Logger logger = Logger.getLogger("SmartAds", this.getClass().getName());

	// constants

	public static final String AD_UNIT_ID_KEY = "adUnitID";

	// instance variables

	private CustomEventInterstitialListener mInterstitialListener;
	/**
	 * Null until a load passes validation; showInterstitial reads it directly, so a show must
	 * follow such a load.
	 */
	private InterstitialAd mGoogleInterstitialAd;

	public MoPubAdxInterstitialCustomEvent() {
		logger.verbose("instance created");
	}

	@Override
	protected void loadInterstitial(final Context context,
			final CustomEventInterstitialListener customEventInterstitialListener,
			final Map<String, Object> localExtras, final Map<String, String> serverExtras) {

		logger.verbose("loadInterstitial - [serverExtras = %s]",
				serverExtras);

		this.mInterstitialListener = customEventInterstitialListener;

		// Only the presence of the key is checked, so a key mapped to null still passes.
		if (extrasAreValid(serverExtras)) {
			final String adUnitId = serverExtras.get(AD_UNIT_ID_KEY);
			mGoogleInterstitialAd = new InterstitialAd(context);
			// Attached before loadAd so that load results reach MoPub.
			mGoogleInterstitialAd.setAdListener(new InterstitialAdListener());
			mGoogleInterstitialAd.setAdUnitId(adUnitId);

			AdRequest.Builder builder = GoogleAdsNetworkAdUtils.INSTANCE.createGoogleAdsAdRequestBuilder();

			// Tagged with the MoPub request agent on top of the shared Google Ads builder.
			AdRequest request = builder.setRequestAgent("MoPub").build();

			try {
				mGoogleInterstitialAd.loadAd(request);
			} catch (NoClassDefFoundError e) {
				// This error is thrown when Google Ads classes are absent at runtime; it is
				// reported as no fill.
				this.mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
			}
		} else {
			// Without the adUnitID key, no ad is created and MoPub gets a configuration error.
			this.mInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
		}
	}

	@Override
	protected void showInterstitial() {
		logger.verbose("showInterstitial");
		if (mGoogleInterstitialAd.isLoaded()) {
			// Mediation info is updated only when the ad is actually shown; an unloaded ad only
			// logs and sends MoPub nothing.
			updateMediationInfo();
			mGoogleInterstitialAd.show();
		} else {
			logger.verbose("Tried to show a Google Play Services interstitial ad before it finished loading. Please try again.");
		}
	}

	@Override
	protected void onInvalidate() {
		if (mGoogleInterstitialAd != null) {
			// Stops later Google events from reaching MoPub; the ad object is kept.
			mGoogleInterstitialAd.setAdListener(null);
		}
	}

	// private methods

	private boolean extrasAreValid(final Map<String, String> serverExtras) {
		return serverExtras.containsKey(AD_UNIT_ID_KEY);
	}

	@Deprecated
	InterstitialAd getGoogleInterstitialAd() {
		return mGoogleInterstitialAd;
	}

	private void updateMediationInfo() {
		InterstitialMediationInfo.INSTANCE.setInfo(Network.MOPUB, Network.ADX);
		// Sets the same MoPub-over-AdX pair for rewarded info as for interstitial info.
		RewardedMediationInfo.INSTANCE.setInfo(Network.MOPUB, Network.ADX);
	}

	/**
	 * Opened becomes shown, closed becomes dismissed, leaving the application becomes clicked, and
	 * failures carry a translated code.
	 */
	private class InterstitialAdListener extends AdListener {
		@Override
		public void onAdClosed() {
			logger.verbose("onAdClosed");
			if (MoPubAdxInterstitialCustomEvent.this.mInterstitialListener != null) {
				MoPubAdxInterstitialCustomEvent.this.mInterstitialListener.onInterstitialDismissed();
			}
		}

		@Override
		public void onAdFailedToLoad(final int errorCode) {
			logger.verbose("onAdFailedToLoad - [errorCode = %d]", errorCode);
			if (MoPubAdxInterstitialCustomEvent.this.mInterstitialListener != null) {
				MoPubAdxInterstitialCustomEvent.this.mInterstitialListener
						.onInterstitialFailed(getMoPubErrorCode(errorCode));
			}
		}

		@Override
		public void onAdLeftApplication() {
			logger.verbose("onAdLeftApplication");
			if (MoPubAdxInterstitialCustomEvent.this.mInterstitialListener != null) {
				MoPubAdxInterstitialCustomEvent.this.mInterstitialListener
						.onInterstitialClicked();
			}
		}

		@Override
		public void onAdLoaded() {
			logger.verbose("onAdLoaded");
			// Sets only the interstitial pair; the rewarded pair waits for showInterstitial.
			InterstitialMediationInfo.INSTANCE.setInfo(Network.MOPUB, Network.ADX);
			if (MoPubAdxInterstitialCustomEvent.this.mInterstitialListener != null) {
				MoPubAdxInterstitialCustomEvent.this.mInterstitialListener
						.onInterstitialLoaded();
			}
		}

		@Override
		public void onAdOpened() {
			logger.verbose("onAdOpened");
			if (MoPubAdxInterstitialCustomEvent.this.mInterstitialListener != null) {
				MoPubAdxInterstitialCustomEvent.this.mInterstitialListener
						.onInterstitialShown();
			}
		}

		/**
		 * ERROR_CODE_INTERNAL_ERROR becomes INTERNAL_ERROR and ERROR_CODE_NO_FILL becomes NO_FILL,
		 * for example; any code outside the four handled becomes UNSPECIFIED.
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
