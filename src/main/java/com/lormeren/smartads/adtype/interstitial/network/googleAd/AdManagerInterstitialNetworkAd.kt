/*
 * Wraps a Google Mobile Ads PublisherInterstitialAd as an interstitial network ad for
 * Network.AD_MANAGER. The base class drives it through loadAd, isLoaded and presentAd. The SDK
 * answers through the inner ListenerAdapter, which sends load results to adLoaderListener and
 * display events to adViewerListener. The wrapped ad is the one piece of changing state: reset
 * swaps in a fresh ad, and selfDestroy cuts the old ad off by clearing its listener.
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
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd

class AdManagerInterstitialNetworkAd(
    level: Int,
    adUnitId: String,
    viewerListener: NetworkAdViewerListener
) : AbstractInterstitialNetworkAd(level, adUnitId, Network.AD_MANAGER, viewerListener) {

    private val logger = NetworkAdLogger(this::class.java.simpleName, AdType.INTERSTITIAL.value, this)
    /**
     * Replaced on every reset, so nothing should keep a reference to an older instance. The
     * listener set in createAd is what links SDK callbacks back to this object.
     */
    private var publisherInterstitialAd: PublisherInterstitialAd

    init {
        logger.verbose("Creating AdManagerInterstitial")
        // Built from the activity AdManager holds at construction time, so AdManager must already
        // have one when this class is created. The unit id given to the ad is the inherited tag.
        publisherInterstitialAd = createAd(AdManager.instance().activity, tag, ListenerAdapter())
    }

    /**
     * No separate SDK setup is tracked here, so the ad counts as ready to load as soon as it is
     * constructed.
     */
    override val isInitialized: Boolean
        get() = true

    /**
     * Reads whichever ad is current, so it turns false right after reset and stays false until the
     * new ad finishes loading.
     */
    override val isLoaded: Boolean
        get() = publisherInterstitialAd.isLoaded

    override fun loadAd() {
        logger.verbose("loadAd")
        // The result does not come from this call; it arrives later through ListenerAdapter as
        // onAdLoaded or onAdFailedToLoad.
        publisherInterstitialAd.loadAd(GoogleAdsNetworkAdUtils.createPublisherAdRequest())
    }

    override fun presentAd() {
        logger.verbose("presentAd")
        // Opening, closing and leaving the app are then reported through ListenerAdapter to
        // adViewerListener.
        publisherInterstitialAd.show()
    }

    override fun reset() {
        logger.verbose("reset")
        // Runs first so that late callbacks from the discarded ad no longer reach the loader or
        // viewer listeners. The new ad still needs loadAd before isLoaded can be true.
        selfDestroy()
        publisherInterstitialAd = createAd(AdManager.instance().activity, tag, ListenerAdapter())
    }

    override fun selfDestroy() {
        logger.verbose("selfDestroy")
        // Only detaches the listener. The ad object itself is left as is, but none of its events
        // are forwarded any more.
        publisherInterstitialAd.adListener = null
    }

    private fun createAd(activity: Activity, adUnitId: String, listener: AdListener): PublisherInterstitialAd {
        // Each new ad gets its own ListenerAdapter before it is returned, so every ad this class
        // loads reports back to it.
        return PublisherInterstitialAd(activity).apply {
            this.adUnitId = adUnitId
            this.adListener = listener
        }
    }

    /**
     * Only codes 0 to 3 are mapped, and only 3 becomes NO_FILL. Any other code is an OTHER error,
     * so 4 gives "Could not parse errorCode: 4".
     */
    private fun toAdRequestError(errorCode: Int): NetworkAdRequestError {
        // Every branch returns an error. The NO_FILL message is the enum constant's name, and the
        // other known codes get fixed text.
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

    /**
     * This is an inner class so callbacks can set requestedNetwork and reach the enclosing ad's
     * listeners. Both listeners are nullable, so an event with no listener set is only logged.
     */
    private inner class ListenerAdapter : AdListener() {
        override fun onAdLoaded() {
            logger.verbose("onAdLoaded")
            // requestedNetwork is set and the mediation info is cleared before the loader is told,
            // so the loader sees both already updated.
            requestedNetwork = MediationHelper.getInterstitialRequestedNetwork(definedNetwork)
            InterstitialMediationInfo.reset()
            adLoaderListener?.onNetworkFinishLoadAd(this@AdManagerInterstitialNetworkAd)
        }

        override fun onAdFailedToLoad(errorCode: Int) {
            logger.verbose("onAdFailedToLoad", "[errorCode = $errorCode]")
            adLoaderListener?.onNetworkFailedLoadAd(this@AdManagerInterstitialNetworkAd,
                toAdRequestError(errorCode)
            )
        }

        override fun onAdOpened() {
            logger.verbose("onAdOpened")
            adViewerListener?.onNetworkAdOpened(this@AdManagerInterstitialNetworkAd)
        }

        override fun onAdImpression() {
            // Impressions are only logged; no listener is notified.
            logger.verbose("onAdImpression")
        }

        override fun onAdClosed() {
            logger.verbose("onAdClosed")
            adViewerListener?.onNetworkAdClosed(this@AdManagerInterstitialNetworkAd)
        }

        override fun onAdLeftApplication() {
            logger.verbose("onAdLeftApplication")
            adViewerListener?.onNetworkAdLeaveApplication(this@AdManagerInterstitialNetworkAd)
        }
    }
}
