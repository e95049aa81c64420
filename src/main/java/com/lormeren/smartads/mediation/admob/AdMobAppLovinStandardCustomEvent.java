/*
 * Bridges an AdMob banner custom-event request to an AppLovin banner view. requestBannerAd maps
 * the AdMob size to an AppLovin size, builds the view for the zone decoded from the server
 * parameter, wires load, display and click listeners that forward events to the AdMob listener,
 * and then starts the load. The built view is kept in a field so the pause, resume and destroy
 * callbacks can reach it, and they do nothing while it is null. A failure before loading is
 * reported to the AdMob listener with the internal-error code and ends the request.
 */
package com.lormeren.smartads.mediation.admob;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdkUtils;
import com.lormeren.appengine.log.Logger;
import com.lormeren.smartads.adremote.model.Network;
import com.lormeren.smartads.adtype.standard.StandardMediationInfo;
import com.lormeren.smartads.helper.URLHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;

/**
 * {@link CustomEventBanner} bridge implementation to show AppLovin standard ads.<br />
 * At the moment, it is a very simple implementation.
 */
public class AdMobAppLovinStandardCustomEvent implements CustomEventBanner {

    private final Logger logger = Logger.getLogger("SmartAds", getClass().getName());

    /**
     * Replaced by each request that gets past size mapping, and set to null when the view cannot
     * be built; the lifecycle callbacks check for null before using it.
     */
    private AppLovinAdView adView;

    /**
     * Height in dp that the fallback size match compares AdMob heights against.
     */
    private static final int BANNER_STANDARD_HEIGHT = 50;

    /**
     * With the standard height of 50, any AdMob height from 40 to 60 dp inclusive maps to the
     * AppLovin banner.
     */
    private static final int BANNER_HEIGHT_OFFSET_TOLERANCE = 10;

    public AdMobAppLovinStandardCustomEvent() {
        logger.verbose("instance created");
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

    @Override
    public void onDestroy() {
        logger.verbose("onDestroy");
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void requestBannerAd(final Context context, final CustomEventBannerListener listener, String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
        logger.verbose("requestBannerAd - [serverParameter = %s]", serverParameter);

        // A null size means no AppLovin format fits, so the request ends with an internal error
        // before any view exists.
        final AppLovinAdSize appLovinSize = appLovinAdSizeFromAdMobAdSize(adSize);
        if (appLovinSize == null) {
            logger.error("Unable to request AppLovin banner");
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            return;
        }

        adView = createAdView(appLovinSize, serverParameter, context, listener);
        if (adView == null) {
            return; // createAdView has reported the failure
        }

        adView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                logger.verbose("adReceived");
                // Records AdMob and AppLovin in the shared standard mediation info before AdMob
                // receives the view.
                StandardMediationInfo.INSTANCE.setInfo(Network.ADMOB, Network.APPLOVIN);
                listener.onAdLoaded(adView);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                logger.verbose("failedToReceiveAd - [error code = %d]", errorCode);
                // The AppLovin code is translated through toAdMobErrorCode, so AdMob only ever
                // sees its own error constants.
                listener.onAdFailedToLoad(toAdMobErrorCode(errorCode));
            }
        });

        adView.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                logger.verbose("adDisplayed");
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                logger.verbose("adHidden");
            }
        });

        adView.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                logger.verbose("adClicked");
                // A single AppLovin click is reported as click, open and leave-application, in
                // that order.
                listener.onAdClicked();
                listener.onAdOpened();
                listener.onAdLeftApplication();
            }
        });

        // All three listeners are attached before the load starts, so the load result has a
        // handler to go to.
        adView.loadNextAd();
    }

    /**
     * Returns {@link AppLovinAdSize} from corresponding {@link AdSize}
     * @param adSize  The AdMob {@link AdSize}
     * @return        The {@link AppLovinAdSize}, or null if there is no matching size
     */
    private AppLovinAdSize appLovinAdSizeFromAdMobAdSize(final AdSize adSize) {
        // A smart banner uses the full-width marker for its width and -2, the auto-height marker,
        // for its height.
        final boolean isSmart = adSize.getWidth() == AdSize.FULL_WIDTH && adSize.getHeight() == -2;
        // Standard, large and smart banners all map to the AppLovin banner; the large banner is
        // 100 dp tall, so it has to be matched here because the height tolerance would reject it.
        if (AdSize.BANNER.equals(adSize)
                || AdSize.LARGE_BANNER.equals(adSize)
                || isSmart) {
            return AppLovinAdSize.BANNER;
        } else if (AdSize.LEADERBOARD.equals(adSize)) {
            return AppLovinAdSize.LEADER;
        } else if (Math.abs(BANNER_STANDARD_HEIGHT - adSize.getHeight()) <= BANNER_HEIGHT_OFFSET_TOLERANCE) {
            return AppLovinAdSize.BANNER;
        } else {
            return null;
        }
    }


    /**
     * Builds the AppLovin view for the zone named in the server parameter, or for the default zone
     * when there is none or decoding fails. The view gets match-parent width and the height of the
     * AppLovin size, or is null when it cannot be built.
     */
    private AppLovinAdView createAdView(final AppLovinAdSize appLovinAdSize, final String serverParameter, final Context context, final CustomEventBannerListener listener) {
        AppLovinAdView adView = null;

        try {
            String zone = null;
            try {
                // The server parameter is read as a URL query string, so "zone=abc" yields zone
                // "abc"; when the key is missing, zone stays null and the default-zone constructor
                // is used.
                zone = URLHelper.decodeQueryString(serverParameter).get("zone");
            } catch (UnsupportedEncodingException e) {
                logger.error("Could not decode 'zone' correctly: %s", serverParameter);
                zone = null;
            }
            if (zone != null) {
                // The constructors are looked up by reflection, so a signature missing from the
                // linked AppLovin library ends up in the Throwable catch and does not crash the
                // request.
                Constructor<AppLovinAdView> constructor = AppLovinAdView.class.getConstructor(AppLovinAdSize.class, String.class, Context.class);
                adView = constructor.newInstance(appLovinAdSize, zone, context);
            } else {
                // Use default zone
                Constructor<AppLovinAdView> constructor = AppLovinAdView.class.getConstructor(AppLovinAdSize.class, Context.class);
                adView = constructor.newInstance(appLovinAdSize, context);
            }
        } catch (Throwable th) {
            logger.error("Unable to create AppLovinAdView.");
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            return null;
        }

        // The AppLovin size height is in dp and is converted to pixels for the layout params,
        // while the width fills the parent.
        int heightDp = appLovinAdSize.getHeight();
        adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppLovinSdkUtils.dpToPx(context, heightDp)));

        return adView;
    }

    /**
     * Returns AdMob error code from AppLovin error code.
     *
     * @param appLovinErrorCode The AppLovin error code
     * @return The AdMob error code
     */
    private static int toAdMobErrorCode(int appLovinErrorCode) {
        int errorCode;
        // No fill maps to no fill, no-network and fetch timeout map to network error, and every
        // other code, unknown ones included, maps to internal error.
        switch (appLovinErrorCode) {
            case AppLovinErrorCodes.NO_FILL:
                errorCode = AdRequest.ERROR_CODE_NO_FILL;
                break;
            case AppLovinErrorCodes.NO_NETWORK:
            case AppLovinErrorCodes.FETCH_AD_TIMEOUT:
                errorCode = AdRequest.ERROR_CODE_NETWORK_ERROR;
                break;
            default:
                errorCode = AdRequest.ERROR_CODE_INTERNAL_ERROR;
        }

        return errorCode;
    }

}
