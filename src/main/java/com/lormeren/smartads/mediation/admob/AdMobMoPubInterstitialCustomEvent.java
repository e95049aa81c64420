/*
 * Bridges an AdMob interstitial custom-event request to a MoPub interstitial created for the
 * activity held by AdManager. requestInterstitialAd stores the passed context, builds the
 * interstitial for the ad unit in the server parameter, attaches a listener that forwards MoPub
 * events to the AdMob listener, and loads. showInterstitial shows only while both the interstitial
 * and the stored context are set. onDestroy clears both, so a show after destroy does nothing.
 */
package com.lormeren.smartads.mediation.admob;

import android.content.Context;
import android.os.Bundle;

import com.lormeren.appengine.log.Logger;
import com.lormeren.smartads.AdManager;
import com.lormeren.smartads.adremote.model.Network;
import com.lormeren.smartads.adtype.interstitial.InterstitialMediationInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * {@link CustomEventInterstitial} bridge implementation to show MoPub interstitial ads.<br />
 */
public class AdMobMoPubInterstitialCustomEvent implements CustomEventInterstitial {


    private final Logger logger = Logger.getLogger("SmartAds", getClass().getName());

    private MoPubInterstitial mMoPubInterstitial;

    /**
     * Used only as a check in showInterstitial and is not passed to MoPub.
     */
    private Context context;

    public AdMobMoPubInterstitialCustomEvent() {
        logger.verbose("instance created");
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
    public void onDestroy() {
        logger.verbose("onDestroy");
        if (mMoPubInterstitial != null) {
            mMoPubInterstitial.destroy();
        }

        // Both fields are cleared so that a later showInterstitial returns early.
        mMoPubInterstitial = null;
        context = null;
    }

    @Override
    public void requestInterstitialAd(Context context, final CustomEventInterstitialListener listener, String serverParameter, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
        logger.verbose("requestInterstitialAd - [serverParameter = %s]", serverParameter);
        this.context = context;

        // MoPub gets the activity from AdManager rather than the context AdMob passes in.
        mMoPubInterstitial = new MoPubInterstitial(AdManager.instance().getActivity(), serverParameter);
        mMoPubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                logger.verbose("onInterstitialLoaded");
                InterstitialMediationInfo.INSTANCE.setInfo(Network.ADMOB, Network.MOPUB);
                listener.onAdLoaded();
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                logger.verbose("onInterstitialFailed - [error code = %s]", errorCode.toString());
                // No fill and network timeout map to their AdMob counterparts, a server error maps
                // to invalid request, and every other MoPub code maps to internal error.
                switch (errorCode) {
                    case NO_FILL:
                        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                        break;
                    case NETWORK_TIMEOUT:
                        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                        break;
                    case SERVER_ERROR:
                        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                        break;
                    default:
                        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                        break;
                }
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                logger.verbose("onInterstitialShown");
                listener.onAdOpened();
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                logger.verbose("onInterstitialClicked");
                // A MoPub click is reported only as leaving the application, with no separate
                // click event.
                listener.onAdLeftApplication();
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                logger.verbose("onInterstitialDismissed");
                listener.onAdClosed();
            }
        });

        mMoPubInterstitial.load();
    }

    @Override
    public void showInterstitial() {
        logger.verbose("showInterstitial");
        // Without a loaded request, or after onDestroy, the call returns without showing anything.
        if (mMoPubInterstitial == null) {
            return;
        }

        if (context == null) {
            return;
        }

        mMoPubInterstitial.show();
    }
}
