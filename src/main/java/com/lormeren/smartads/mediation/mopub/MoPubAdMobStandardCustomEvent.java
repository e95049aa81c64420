/*
 * Adapts a Google Mobile Ads banner to MoPub's banner custom-event interface. loadBanner reads the
 * adUnitID from the server extras, picks a banner size from the screen size in inches, and starts
 * loading an AdView. When the banner loads, the view itself is handed to MoPub to display. The
 * inner listener forwards load results and opens as MoPub callbacks, and onInvalidate detaches and
 * destroys the view.
 */
package com.lormeren.smartads.mediation.mopub;

import android.app.Activity;
import android.content.Context;

import com.lormeren.appengine.log.Logger;
import com.lormeren.smartads.AdManager;
import com.lormeren.smartads.adremote.model.Network;
import com.lormeren.smartads.adtype.standard.StandardMediationInfo;
import com.lormeren.smartads.helper.ScreenMetrics;
import com.lormeren.smartads.networkAd.manager.googleAd.GoogleAdsNetworkAdUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mopub.common.util.Views;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class MoPubAdMobStandardCustomEvent extends CustomEventBanner {

	private final Logger logger = Logger.getLogger("SmartAds", this.getClass().getName());

	// constants

	public static final String AD_UNIT_ID_KEY = "adUnitID";

	// instance variables

	private CustomEventBannerListener mBannerListener;
	/**
	 * Created on each valid load, passed to MoPub on success, and destroyed in onInvalidate.
	 */
	private AdView mGoogleAdView;

	public MoPubAdMobStandardCustomEvent() {
		logger.verbose("instance created");
	}

	@Override
	protected void loadBanner(final Context context,
			final CustomEventBannerListener customEventBannerListener, final Map<String, Object> localExtras,
			final Map<String, String> serverExtras) {
		logger.verbose("loadBanner - [serverExtras = %s]", serverExtras);
		this.mBannerListener = customEventBannerListener;

		if (extrasAreValid(serverExtras)) {
			final String adUnitId = serverExtras.get(AD_UNIT_ID_KEY);
			// The size depends on the screen of AdManager's activity, not on the context passed
			// in.
			AdSize adSize = findBetterBannerSize(AdManager.instance().getActivity());
			mGoogleAdView = new AdView(context);
			mGoogleAdView.setAdListener(new AdViewListener());
			mGoogleAdView.setAdUnitId(adUnitId);
			// The ad unit and the size are both set before loadAd, which needs both.
			mGoogleAdView.setAdSize(adSize);

			AdRequest.Builder builder = GoogleAdsNetworkAdUtils.INSTANCE.createGoogleAdsAdRequestBuilder();
			AdRequest request = builder.setRequestAgent("MoPub").build();

			try {
				mGoogleAdView.loadAd(request);
			} catch (NoClassDefFoundError e) {
				// This error is thrown when Google Ads classes are absent at runtime; MoPub gets
				// no fill instead of the error propagating.
				this.mBannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
			}
		} else {
			// Without the adUnitID key, no view is created and MoPub gets a configuration error.
			this.mBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
		}
	}

	@Override
	protected void onInvalidate() {

		Views.removeFromParent(mGoogleAdView);

		// The listener is cleared before the view is destroyed, so no further Google events are
		// forwarded to MoPub.
		if (mGoogleAdView != null) {
			mGoogleAdView.setAdListener(null);
			mGoogleAdView.destroy();
		}
	}

	// private methods

	private boolean extrasAreValid(final Map<String, String> serverExtras) {
		return serverExtras.containsKey(AD_UNIT_ID_KEY);
	}

	/**
	 * Returns the first standard size, tried in the order written, that fits both dimensions, or
	 * null if none does. With sizes of 320x50, 300x250, 468x60 and 728x90, a request for 468x60
	 * fails BANNER and MEDIUM_RECTANGLE on width and returns FULL_BANNER. A request for 400x200
	 * fits none of them and returns null.
	 */
	private AdSize calculateAdSize(int widthInDITs, int heightInDITs) {

		if (widthInDITs <= AdSize.BANNER.getWidth() && heightInDITs <= AdSize.BANNER.getHeight()) {
			return AdSize.BANNER;
		}

		if (widthInDITs <= AdSize.MEDIUM_RECTANGLE.getWidth() && heightInDITs <= AdSize.MEDIUM_RECTANGLE.getHeight()) {
			return AdSize.MEDIUM_RECTANGLE;
		}

		if (widthInDITs <= AdSize.FULL_BANNER.getWidth() && heightInDITs <= AdSize.FULL_BANNER.getHeight()) {
			return AdSize.FULL_BANNER;
		}

		if (widthInDITs <= AdSize.LEADERBOARD.getWidth() && heightInDITs <= AdSize.LEADERBOARD.getHeight()) {
			return AdSize.LEADERBOARD;
		}

		return null;
	}

	/**
	 * Picks a size from the screen size in inches alone: 8 or more gives LEADERBOARD, 7 up to 8
	 * gives FULL_BANNER, and anything smaller gives BANNER. A 7.9-inch screen, for example, gets
	 * FULL_BANNER.
	 */
	private AdSize findBetterBannerSize(Activity activity) {

		double screenSizeInches = ScreenMetrics.screenSizeInInches(activity);

		AdSize betterSize;

		if (screenSizeInches >= 8) {
			betterSize = AdSize.LEADERBOARD;
		} else if (screenSizeInches >= 7) {
			betterSize = AdSize.FULL_BANNER;
		} else {
			betterSize = AdSize.BANNER;
		}

		return betterSize;
	}

	@Deprecated
	AdView getGoogleAdView() {
		return mGoogleAdView;
	}

	/**
	 * Opens are reported to MoPub as clicks; closes are only logged, and leaving the application
	 * is ignored.
	 */
	private class AdViewListener extends AdListener {
		@Override
		public void onAdClosed() {
			logger.verbose("onAdClosed");
		}

		@Override
		public void onAdFailedToLoad(final int errorCode) {
			logger.verbose("onAdFailedToLoad - [errorCode = %d]", errorCode);
			if (MoPubAdMobStandardCustomEvent.this.mBannerListener != null) {
				MoPubAdMobStandardCustomEvent.this.mBannerListener.onBannerFailed(getMoPubErrorCode(errorCode));
			}
		}

		@Override
		public void onAdLeftApplication() {
			// do nothing
		}

		@Override
		public void onAdLoaded() {
			logger.verbose("onAdLoaded");

			// Records MoPub over AdMob as the source pair before MoPub is told the banner loaded.
			StandardMediationInfo.INSTANCE.setInfo(Network.MOPUB, Network.ADMOB);

			if (MoPubAdMobStandardCustomEvent.this.mBannerListener != null) {
				// MoPub receives the AdView itself to display.
				MoPubAdMobStandardCustomEvent.this.mBannerListener.onBannerLoaded(mGoogleAdView);
			}
		}

		@Override
		public void onAdOpened() {
			logger.verbose("onAdOpened");
			if (MoPubAdMobStandardCustomEvent.this.mBannerListener != null) {
				MoPubAdMobStandardCustomEvent.this.mBannerListener.onBannerClicked();
			}
		}

		/**
		 * Uses the same translation as the interstitial adapters: ERROR_CODE_NETWORK_ERROR becomes
		 * NO_CONNECTION, for example, and unknown codes become UNSPECIFIED.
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
