/*
 * Wraps a Google Mobile Ads InterstitialAd as an interstitial network ad for whichever Network the
 * caller passes in. The AdMob and Adx subclasses each fix that value. The base class calls loadAd,
 * isLoaded and presentAd. GoogleAdListenerAdapter turns SDK callbacks into loader and viewer
 * listener events. The current InterstitialAd is the one piece of changing state: reset replaces
 * it, and selfDestroy detaches its listener.
 */
package com.lormeren.smartads.adtype.interstitial.network.googleAd

import android.app.Activity
import com.lormeren.smartads.AdManager
import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.adtype.AdType
import com.lormeren.smartads.adtype.interstitial.InterstitialMediationInfo
import com.lormeren.smartads.adtype.interstitial.network.AbstractInterstitialNetworkAd
import com.lormeren.smartads.helper.MediationHelper
import com.lormeren.smartads.log.NetworkAdLogger
import com.lormeren.smartads.networkAd.NetworkAdRequestError
import com.lormeren.smartads.networkAd.NetworkAdViewerListener
import com.lormeren.smartads.networkAd.manager.googleAd.GoogleAdsNetworkAdUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

open class GoogleAdsInterstitialNetworkAd(
    level: Int,
    adUnitId: String,
    definedNetwork: Network,
    viewerListener: NetworkAdViewerListener
) : AbstractInterstitialNetworkAd(level, adUnitId, definedNetwork, viewerListener) {

    private val logger = NetworkAdLogger(this::class.java.simpleName, AdType.INTERSTITIAL.value, this)

    /**
     * Swapped for a new instance on each reset. Only the current instance has a live
     * GoogleAdListenerAdapter attached.
     */
    private var adInterstitial: InterstitialAd

    init {
        logger.verbose("Creating GoogleAdsInterstitial")
        // Uses the activity AdManager holds at construction, so AdManager must have one first. The
        // first ad takes the adUnitId parameter, while ads made later in reset take tag.
        adInterstitial = createAd(AdManager.instance().activity, adUnitId).apply {
            this.adListener = GoogleAdListenerAdapter()
        }
    }

    override val isLoaded: Boolean
        get() = adInterstitial.isLoaded

    /**
     * Nothing needs separate setup here, so the ad is treated as ready to load straight away.
     */
    override val isInitialized: Boolean
        get() = true

    override fun loadAd() {
        logger.verbose("loadRequest")
        // Returns before the request completes. The outcome comes later through
        // GoogleAdListenerAdapter.
        adInterstitial.loadAd(GoogleAdsNetworkAdUtils.createGoogleAdsAdRequest())
    }

    override fun presentAd() {
        logger.verbose("present")
        // Display events that follow are passed on by GoogleAdListenerAdapter to adViewerListener.
        adInterstitial.show()
    }

    override fun reset() {
        logger.verbose("reset")
        // Detaching first keeps late callbacks from the dropped ad from being reported. Callers
        // must call loadAd again on the fresh ad.
        selfDestroy()
        adInterstitial = createAd(AdManager.instance().activity, tag).apply {
            this.adListener = GoogleAdListenerAdapter()
        }
    }

    override fun selfDestroy() {
        logger.verbose("destroy")
        // Clears only the listener, so the ad stays in memory but its events stop reaching this
        // class.
        adInterstitial.adListener = null
    }

    /**
     * Only codes 0 to 3 are mapped, and only 3 becomes NO_FILL. Any other code is an OTHER error,
     * so 7 gives "Could not parse errorCode: 7".
     */
    private fun toAdRequestError(errorCode: Int): NetworkAdRequestError {
        // Each code yields a new error object. Only the no-fill case is typed NO_FILL, and its
        // message is the enum name.
        return when (errorCode) {
            AdRequest.ERROR_CODE_INTERNAL_ERROR -> NetworkAdRequestError(
                NetworkAdRequestError.NetworkAdRequestErrorType.OTHER,
                "Error code internal error"
            )
            AdRequest.ERROR_CODE_INVALID_REQUEST -> NetworkAdRequestError(
                NetworkAdRequestError.NetworkAdRequestErrorType.OTHER,
                "Error code invalid request"
            )
            AdRequest.ERROR_CODE_NETWORK_ERROR -> NetworkAdRequestError(
                NetworkAdRequestError.NetworkAdRequestErrorType.OTHER,
                "Error code network error"
            )
            AdRequest.ERROR_CODE_NO_FILL -> NetworkAdRequestError(
                NetworkAdRequestError.NetworkAdRequestErrorType.NO_FILL,
                NetworkAdRequestError.NetworkAdRequestErrorType.NO_FILL.name
            )
            else -> NetworkAdRequestError(
                NetworkAdRequestError.NetworkAdRequestErrorType.OTHER,
                String.format(
                    "%s %s",
                    "Could not parse errorCode:",
                    errorCode
                )
            )
        }
    }

    private fun createAd(activity: Activity, adUnitId: String): InterstitialAd {
        // Returns the ad without a listener. Both init and reset attach GoogleAdListenerAdapter
        // right after calling this.
        return InterstitialAd(activity).apply {
            this.adUnitId = adUnitId
        }
    }

    /**
     * An inner class, so its callbacks can write requestedNetwork and read the enclosing ad's
     * listeners. With a null listener, an event is only logged.
     */
    private inner class GoogleAdListenerAdapter : AdListener() {
        override fun onAdLoaded() {
            logger.verbose("onAdLoaded")
            // requestedNetwork is derived from definedNetwork, and the mediation info is reset
            // before the loader hears of success.
            requestedNetwork = MediationHelper.getInterstitialRequestedNetwork(definedNetwork)
            InterstitialMediationInfo.reset()
            adLoaderListener?.onNetworkFinishLoadAd(this@GoogleAdsInterstitialNetworkAd)
        }

        override fun onAdFailedToLoad(errorCode: Int) {
            logger.verbose("onAdFailedToLoad - [errorCode = $errorCode]")
            // The raw SDK code is converted by toAdRequestError before it is passed on.
            adLoaderListener?.onNetworkFailedLoadAd(
                this@GoogleAdsInterstitialNetworkAd,
                toAdRequestError(errorCode)
            )
        }

        override fun onAdOpened() {
            logger.verbose("onAdOpened")
            adViewerListener?.onNetworkAdOpened(this@GoogleAdsInterstitialNetworkAd)
        }

        override fun onAdImpression() {
            // Impressions are not forwarded to any listener.
            logger.verbose("onAdImpression")
        }

        override fun onAdClosed() {
            logger.verbose("onAdClosed")
            adViewerListener?.onNetworkAdClosed(this@GoogleAdsInterstitialNetworkAd)
        }

        override fun onAdLeftApplication() {
            logger.verbose("onAdLeftApplication")
            adViewerListener?.onNetworkAdLeaveApplication(this@GoogleAdsInterstitialNetworkAd)
        }
    }
}
