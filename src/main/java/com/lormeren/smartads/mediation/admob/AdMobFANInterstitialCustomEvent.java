/*
 * Bridges an AdMob interstitial custom-event request to a Facebook Audience Network interstitial.
 * requestInterstitialAd stores the AdMob listener, rejects an empty placement id, creates the
 * interstitial with an inner listener, applies the child-directed flag from the AdMob request, and
 * starts the load. The inner listener forwards load, error, display, dismiss and click events to
 * the stored AdMob listener, converting error codes through convertErrorCode. showInterstitial
 * relies on an earlier request having created the interstitial.
 */
package com.lormeren.smartads.mediation.admob;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.lormeren.appengine.log.Logger;
import com.lormeren.smartads.adremote.model.Network;
import com.lormeren.smartads.adtype.interstitial.InterstitialMediationInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

/**
 * {@link CustomEventInterstitial} bridge implementation to show FAN interstitial ads.<br />
 */
public class AdMobFANInterstitialCustomEvent implements CustomEventInterstitial {

    private final Logger logger = Logger.getLogger("SmartAds", getClass().getName());

    /**
     * Stored before any validation, so both the empty-placement failure and the later callbacks
     * report through it.
     */
    private CustomEventInterstitialListener mInterstitialListener;
    private InterstitialAd mInterstitialAd;

    public AdMobFANInterstitialCustomEvent() {
        logger.verbose("instance created");
    }

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener customEventInterstitialListener, String serverParameter, MediationAdRequest mediationAdRequest, Bundle bundle) {
        logger.verbose("requestInterstitialAd - [serverParameter = %s]", serverParameter);
        mInterstitialListener = customEventInterstitialListener;
        // The server parameter is the placement id; when it is null or empty the request fails
        // with invalid-request and no ad object is created.
        if (TextUtils.isEmpty(serverParameter)) {
            logger.error("Failed to request ad, placement is null or empty.");
            mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        mInterstitialAd = new InterstitialAd(context, serverParameter);
        mInterstitialAd.setAdListener(new InterstitialListener());

        // The child-directed setting goes through the static AdSettings before the load starts, so
        // it applies beyond this one ad.
        buildAdRequest(mediationAdRequest);

        mInterstitialAd.loadAd();
    }

    @Override
    public void showInterstitial() {
        logger.verbose("showInterstitial");
        // Showing is skipped when the ad has not finished loading, and AdMob gets no callback in
        // that case.
        if (mInterstitialAd.isAdLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onDestroy() {
        logger.verbose("onDestroy");
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
    }

    @Override
    public void onPause() {
        logger.verbose("onPause");
    }

    @Override
    public void onResume() {
        logger.verbose("onResume");
    }

    /**
     * Class for handling interstitial ad callback events.<br />
     */
    private class InterstitialListener implements InterstitialAdListener {
        @Override
        public void onError(Ad ad, AdError adError) {
            String message = adError.getErrorMessage();
            if (!TextUtils.isEmpty(message)) {
                logger.verbose("onError - [error message = %s]", message);
            } else {
                logger.verbose("onError");
            }
            // A null error still yields a code, because convertErrorCode maps null to internal
            // error.
            mInterstitialListener.onAdFailedToLoad(convertErrorCode(adError));
        }

        @Override
        public void onAdLoaded(Ad ad) {
            logger.verbose("onAdLoaded");
            // Records AdMob and Audience Network in the shared interstitial mediation info before
            // AdMob is told the ad loaded.
            InterstitialMediationInfo.INSTANCE.setInfo(Network.ADMOB, Network.AUDIENCE_NETWORK);
            mInterstitialListener.onAdLoaded();
        }

        @Override
        public void onAdClicked(Ad ad) {
            logger.verbose("onAdClicked");
            // A click is reported as click and leave-application; the open event comes from
            // onInterstitialDisplayed.
            mInterstitialListener.onAdClicked();
            mInterstitialListener.onAdLeftApplication();
        }

        /**
         * Impressions are not forwarded to AdMob.
         */
        @Override
        public void onLoggingImpression(Ad ad) {
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            logger.verbose("onInterstitialDisplayed");
            mInterstitialListener.onAdOpened();
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            logger.verbose("onInterstitialDismissed");
            mInterstitialListener.onAdClosed();
        }
    }

    /**
     * Converts FAN's error codes to AdMob error codes.
     */
    private int convertErrorCode(AdError adError) {
        if (adError == null) {
            return AdRequest.ERROR_CODE_INTERNAL_ERROR;
        }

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

            // Loading too often maps to invalid request; network and server errors above both map
            // to network error, and unknown codes map to internal error.
            case AdError.LOAD_TOO_FREQUENTLY_ERROR_CODE:
                return AdRequest.ERROR_CODE_INVALID_REQUEST;

            default:
                return AdRequest.ERROR_CODE_INTERNAL_ERROR;
        }
    }

    /**
     * Sends data over to the 3rd party network to configure ad personalization.
     */
    private void buildAdRequest(MediationAdRequest adRequest) {
        // Without an AdMob request, the global child-directed setting keeps its previous value.
        if (adRequest != null) {
            // Only an explicit child-directed tag gives true; the unspecified and false tags both
            // set it to false.
            boolean isChildDirected = (adRequest.taggedForChildDirectedTreatment() == MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);
            AdSettings.setIsChildDirected(isChildDirected);
        }
    }


}
