/*
 * Adapts a Vungle placement to the AbstractInterstitialNetworkAd contract by calling the Vungle
 * SDK directly. The constructor reads appId and placement from the inherited tag, decoded as a
 * query string. loadAd and presentAd then pass the placement to Vungle together with a fresh inner
 * callback object. Those callback objects translate SDK events into calls on the loader and viewer
 * listeners.
 */
package com.lormeren.smartads.adtype.interstitial.network

import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.adtype.AdType
import com.lormeren.smartads.helper.URLHelper
import com.lormeren.smartads.log.NetworkAdLogger
import com.lormeren.smartads.networkAd.NetworkAd
import com.lormeren.smartads.networkAd.NetworkAdLoaderListener
import com.lormeren.smartads.networkAd.NetworkAdRequestError
import com.lormeren.smartads.networkAd.NetworkAdViewerListener
import com.vungle.warren.AdConfig
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle

class VungleInterstitialNetworkAd(level: Int, adUnitId: String, viewerListener: NetworkAdViewerListener):
        AbstractInterstitialNetworkAd(level, adUnitId, Network.VUNGLE, viewerListener) {

    private val logger = NetworkAdLogger(this::class.java.simpleName, AdType.INTERSTITIAL.value, this)

    private var appId: String? = null
    private var placementReferenceId: String? = null

    init {
        logger.verbose("Creating VungleInterstitial")

        try {
            val params = URLHelper.decodeQueryString(tag)
            appId = params["appId"]
            placementReferenceId = params["placement"]

            // Forces the catch path when either key is absent so that the failure is logged. Any
            // value already assigned is kept; for example, appId stays set when only placement is
            // missing, yet isInitialized still reports false.
            if (appId == null || placementReferenceId == null) {
                throw RuntimeException()
            }
        }
        catch (ex: Exception) {
            logger.error("Could not decode tag correctly")
        }
    }

    override val isInitialized: Boolean get() {
        // Requires the SDK to be initialized and both tag values to be present.
        return Vungle.isInitialized() && appId != null && placementReferenceId != null
    }

    override val isLoaded: Boolean get() {
        // A null placement gives false without calling canPlayAd.
        return placementReferenceId?.let { Vungle.canPlayAd(it) } ?: false
    }

    override fun loadAd() {
        logger.verbose("loadAd")

        // Needs a non-null placement, which holds whenever isInitialized is true; the outcome
        // arrives on a new LoadAdAdapter.
        Vungle.loadAd(placementReferenceId!!, LoadAdAdapter())
    }

    override fun presentAd() {
        logger.verbose("presentAd")
        // Plays with a default AdConfig; playback events go to a new PresentAdAdapter.
        Vungle.playAd(placementReferenceId!!, AdConfig(), PresentAdAdapter())
    }

    override fun reset() {
        logger.verbose("reset - A Vungle ad cannot be reset")
    }

    override fun selfDestroy() {
        logger.verbose("selfDestroy")
    }

    /**
     * Inner class so it can reach the outer instance's listeners and logger, and pass that
     * instance as the ad in each callback.
     */
    private inner class LoadAdAdapter: LoadAdCallback {


        override fun onAdLoad(placement: String?) {
            logger.verbose("onAdLoad")
            adLoaderListener?.onNetworkFinishLoadAd(this@VungleInterstitialNetworkAd)
        }

        override fun onError(placement: String?, throwable: Throwable?) {
            logger.verbose("onError")
            // Every load error is reported as NO_FILL whatever its cause, carrying the throwable's
            // message, or an empty string when there is none.
            adLoaderListener?.onNetworkFailedLoadAd(
                this@VungleInterstitialNetworkAd,
                NetworkAdRequestError(
                    NetworkAdRequestError.NetworkAdRequestErrorType.NO_FILL, throwable?.message ?: ""))
        }
    }

    private inner class PresentAdAdapter: PlayAdCallback {

        override fun onAdStart(placement: String) {
            logger.verbose("onAdStart")
            adViewerListener?.onNetworkAdOpened(this@VungleInterstitialNetworkAd)
        }

        override fun onAdEnd(placement: String, wasSuccessfulView: Boolean, wasCallToActionClicked: Boolean) {
            logger.verbose("onAdEnd", "[wasSuccessfulView = $wasSuccessfulView] [wasCallToActionClicked = $wasCallToActionClicked]")

            // Leave-application is reported before closed, so the viewer listener sees the click
            // before it sees the ad end.
            if (wasCallToActionClicked) {
                adViewerListener?.onNetworkAdLeaveApplication(this@VungleInterstitialNetworkAd)
            }
            adViewerListener?.onNetworkAdClosed(this@VungleInterstitialNetworkAd)
        }

        override fun onError(placement: String, throwable: Throwable) {
            logger.verbose("onError", "[errorMsg = ${throwable.message}]")
            // A playback error is reported as a close, so the viewer listener is still told the ad
            // is over.
            adViewerListener?.onNetworkAdClosed(this@VungleInterstitialNetworkAd)
        }
    }


}
