/*
 * Bridges an AdMob banner custom-event request to a MoPub banner view created for the activity
 * held by AdManager. requestBannerAd builds the view, attaches a listener that forwards load,
 * failure, click, expand and collapse events to the AdMob listener, and then sets the ad unit from
 * the server parameter and loads. The AdMob size is not applied to the view. onDestroy destroys
 * and drops the view, while pause and resume only log.
 */
package com.lormeren.smartads.mediation.admob;

import android.content.Context;
import android.os.Bundle;

import com.lormeren.appengine.log.Logger;
import com.lormeren.smartads.AdManager;
import com.lormeren.smartads.adremote.model.Network;
import com.lormeren.smartads.adtype.standard.StandardMediationInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * {@link CustomEventBanner} bridge implementation to show MoPub standard ads.<br />
 */
public class AdMobMoPubStandardCustomEvent implements CustomEventBanner {

    private final Logger logger = Logger.getLogger("SmartAds", getClass().getName());

    /**
     * Replaced by each request and set back to null by onDestroy.
     */
    private MoPubView mMoPubView;

    public AdMobMoPubStandardCustomEvent() {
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
        if (mMoPubView != null) {
            mMoPubView.destroy();
            mMoPubView = null;
        }
    }

    @Override
    public void requestBannerAd(Context context, final CustomEventBannerListener listener, String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
        logger.verbose("requestBannerAd - [serverParameter = %s]", serverParameter);
        mMoPubView = new MoPubView(AdManager.instance().getActivity());
        mMoPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                logger.verbose("onBannerLoaded");
                StandardMediationInfo.INSTANCE.setInfo(Network.ADMOB, Network.MOPUB);
                // AdMob receives the MoPub view that reported the load.
                listener.onAdLoaded(banner);
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                logger.verbose("onBannerFailed - [error message = %s]", errorCode.toString());

                // No fill and network timeout map to their AdMob counterparts, a server error maps
                // to invalid request, and every other code maps to internal error.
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
            public void onBannerClicked(MoPubView banner) {
                logger.verbose("onBannerClicked");
                // A click counts as click and open, with no leave-application call.
                listener.onAdClicked();
                listener.onAdOpened();
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
                logger.verbose("onBannerExpanded");
                // An expansion opens the ad, and the matching collapse below closes it.
                listener.onAdOpened();
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
                // Collapse closes what the expansion opened.
                logger.verbose("onBannerCollapsed");
                listener.onAdClosed();
            }
        });

        // The server parameter is used as given for the MoPub ad unit id, with no check for an
        // empty value.
        mMoPubView.setAdUnitId(serverParameter);
        mMoPubView.loadAd();
    }
}
