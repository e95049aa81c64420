/*
 * Bridges an AdMob banner custom-event request to a Facebook Audience Network banner view.
 * requestBannerAd validates the placement id and applies the child-directed flag. It then sizes
 * the view's layout to the AdMob size in pixels, picks the FAN banner height from the physical
 * screen size of the activity held by AdManager, and starts the load. The inner BannerListener
 * forwards load, error and click events to the stored AdMob listener and hands the built view to
 * AdMob on success. The lifecycle callbacks only log.
 */
package com.lormeren.smartads.mediation.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.lormeren.appengine.log.Logger;
import com.lormeren.smartads.AdManager;
import com.lormeren.smartads.adremote.model.Network;
import com.lormeren.smartads.adtype.standard.StandardMediationInfo;
import com.lormeren.smartads.helper.ScreenMetrics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

/**
 * {@link CustomEventBanner} bridge implementation to show FAN standard ads.<br />
 * At the moment, it is a very simple implementation.
 */
public class AdMobFANStandardCustomEvent implements CustomEventBanner {

    private final Logger logger = Logger.getLogger("SmartAds", getClass().getName());

    private CustomEventBannerListener mBannerListener;

    private RelativeLayout mWrappedAdView;

    /**
     * Built by each request; the load callback hands this field to AdMob, so it is the view the
     * listener was attached to.
     */
    private AdView mAdView;

    public AdMobFANStandardCustomEvent() {
        logger.verbose("instance created");
    }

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

    @Override
    public void requestBannerAd(Context context, CustomEventBannerListener customEventBannerListener, String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle bundle) {
        logger.verbose("requestBannerAd - [serverParameter = %s]", serverParameter);
        mBannerListener = customEventBannerListener;

        // The server parameter is the placement id; when it is null or empty the request fails
        // with invalid-request before any view is built.
        if (TextUtils.isEmpty(serverParameter)) {
            logger.error("Failed to request ad, placement is null or empty.");
            mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        buildAdRequest(mediationAdRequest);

        // The layout params use the AdMob size in pixels, so the view fills the slot AdMob asked
        // for even when the FAN banner height chosen below differs.
        int widthPx = adSize.getWidthInPixels(context);
        int heightPx = adSize.getHeightInPixels(context);
        RelativeLayout.LayoutParams adParams =
                new RelativeLayout.LayoutParams(widthPx, heightPx);

        // The FAN height is based on the activity held by AdManager, not on the context passed in
        // or the AdMob size.
        com.facebook.ads.AdSize fbAdSize = findBetterBannerSize(AdManager.instance().getActivity());

        mAdView = new AdView(context, serverParameter, fbAdSize);
        mAdView.setAdListener(new BannerListener());

        mAdView.setLayoutParams(adParams);

        mAdView.loadAd();
    }

    /**
     * Returns {@link com.facebook.ads.AdSize#BANNER_HEIGHT_90 BANNER_HEIGHT_90} for large screens
     * or {@link com.facebook.ads.AdSize#BANNER_HEIGHT_50 BANNER_HEIGHT_50} for smart phones.
     */
    private com.facebook.ads.AdSize findBetterBannerSize(Activity activity) {
        double screenSizeInches = ScreenMetrics.screenSizeInInches(activity);
        // Screens of 8 inches or more get the 90-dp banner: a 10.1-inch screen gets 90, and a
        // 6-inch screen gets 50.
        boolean isTablet = screenSizeInches >= 8;
        return isTablet ? com.facebook.ads.AdSize.BANNER_HEIGHT_90 : com.facebook.ads.AdSize.BANNER_HEIGHT_50;
    }

    /**
     * Method for sending data over to the 3rd party network to configure ad personalization.
     */
    private void buildAdRequest(MediationAdRequest adRequest) {
        if (adRequest != null) {
            boolean isChildDirected = (adRequest.taggedForChildDirectedTreatment() == MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);
            AdSettings.setIsChildDirected(isChildDirected);
        }
    }

    /**
     * Class for handling banner ad callback events.
     */
    private class BannerListener implements AdListener {

        @Override
        public void onError(Ad ad, AdError adError) {
            // The message is only logged, and the code is converted separately for AdMob.
            String message = adError.getErrorMessage();
            if (!TextUtils.isEmpty(message)) {
                logger.verbose("onError - [error message = %s]", message);
            } else {
                logger.verbose("onError");
            }
            mBannerListener.onAdFailedToLoad(convertErrorCode(adError));
        }

        @Override
        public void onAdLoaded(Ad ad) {
            logger.verbose("onAdLoaded");
            StandardMediationInfo.INSTANCE.setInfo(Network.ADMOB, Network.AUDIENCE_NETWORK);
            // AdMob receives the FAN view that was built in the request.
            mBannerListener.onAdLoaded(mAdView);
        }

        @Override
        public void onAdClicked(Ad ad) {
            logger.verbose("onAdClicked");
            // A click is reported as click, open and leave-application, in that order.
            mBannerListener.onAdClicked();
            mBannerListener.onAdOpened();
            mBannerListener.onAdLeftApplication();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Impressions are logged but not forwarded to AdMob.
            logger.verbose("onLoggingImpression");
        }
    }

    /**
     * Converts FAN's error codes to AdMob error codes.
     */
    private int convertErrorCode(AdError adError) {
        if (adError == null) {
            return AdRequest.ERROR_CODE_INTERNAL_ERROR;
        }

        // No fill maps to no fill, network and server errors map to network error, loading too
        // often maps to invalid request, and every other code maps to internal error.
        switch (adError.getErrorCode()) {
            case AdError.INTERNAL_ERROR_CODE:
                return AdRequest.ERROR_CODE_INTERNAL_ERROR;

            case AdError.INTERNAL_ERROR_2006_CODE:
                return AdRequest.ERROR_CODE_INTERNAL_ERROR;

            case AdError.NO_FILL_ERROR_CODE:
                return AdRequest.ERROR_CODE_NO_FILL;

            case AdError.NETWORK_ERROR_CODE:
            case AdError.SERVER_ERROR_CODE:
                return AdRequest.ERROR_CODE_NETWORK_ERROR;

            case AdError.LOAD_TOO_FREQUENTLY_ERROR_CODE:
                return AdRequest.ERROR_CODE_INVALID_REQUEST;

            default:
                return AdRequest.ERROR_CODE_INTERNAL_ERROR;
        }
    }

}
