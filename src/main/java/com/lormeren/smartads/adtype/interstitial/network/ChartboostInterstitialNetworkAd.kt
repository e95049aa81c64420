/*
 * Wraps a Chartboost interstitial for a single location, sending load and show requests through
 * the shared ChartboostRouter and passing the router's callbacks on to the loader and viewer
 * listeners. The location is read from the tag when the object is built, and the instance
 * registers with the router under that location. If no location is decoded, isInitialized and
 * isLoaded report false, so callers must check isInitialized before loadAd or presentAd.
 */
package com.lormeren.smartads.adtype.interstitial.network

import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.adtype.AdType
import com.lormeren.smartads.helper.URLHelper
import com.lormeren.smartads.log.NetworkAdLogger
import com.lormeren.smartads.networkAd.NetworkAdRequestError
import com.lormeren.smartads.networkAd.NetworkAdViewerListener
import com.lormeren.smartads.networkAd.manager.chartboost.ChartboostRouter
import com.lormeren.smartads.networkAd.manager.chartboost.ChartboostRouterListener

class ChartboostInterstitialNetworkAd(level: Int, tag: String, viewerListener: NetworkAdViewerListener) :
    AbstractInterstitialNetworkAd(level, tag, Network.CHARTBOOST_PUBLISHER, viewerListener), ChartboostRouterListener {

    private val logger = NetworkAdLogger(javaClass.simpleName, AdType.INTERSTITIAL.value, this)

    private var location: String? = null

    init {
        logger.verbose("Creating IronSourceInterstitial")
        try {
            // The tag is read as a query string and its location entry taken; when there is no
            // such entry, location stays null and no listener is registered.
            location = URLHelper.decodeQueryString(tag)["location"]
            location?.let { ChartboostRouter.addListener(it, this) }
        } catch (e: Exception) {
            logger.error("Could not decode tag correctly: $tag")
        }
    }

    override val isInitialized: Boolean get() {
        // Requires both the router to be initialized and a decoded location.
        return ChartboostRouter.initialized && location != null
    }

    override val isLoaded: Boolean get() {
        // Readiness is asked of the router per location; with no location the result is false.
        location?.apply {
            return ChartboostRouter.isInterstitialReady(location!!)
        }
        return false
    }

    override fun loadAd() {
        logger.verbose("loadAd")
        // Needs a non-null location. The outcome comes back later through onAdLoaded or
        // onAdFailedToLoad.
        ChartboostRouter.requestInterstitial(location!!)
    }

    override fun presentAd() {
        logger.verbose("presentAd")
        ChartboostRouter.showInterstitial(location!!)
    }

    override fun reset() {
        // This does nothing beyond logging; any readiness state lives in the router.
        logger.verbose("reset - A ChartBoost ad cannot be reset")
    }

    override fun selfDestroy() {
        logger.verbose("selfDestroy")
    }

    /**
     * Called by the router for this instance's location.
     */
    override fun onAdLoaded() {
        logger.verbose("onAdLoaded")
        adLoaderListener?.onNetworkFinishLoadAd(this)
    }

    override fun onAdFailedToLoad(error: NetworkAdRequestError) {
        logger.verbose("onAdFailedToLoad", "[error = ${error.msg}]")
        adLoaderListener?.onNetworkFailedLoadAd(this, error)
    }

    override fun onAdOpened() {
        logger.verbose("onAdOpened")
        adViewerListener?.onNetworkAdOpened(this)
    }

    override fun onAdClosed() {
        logger.verbose("onAdClosed")
        adViewerListener?.onNetworkAdClosed(this)
    }

    override fun onAdLeftApplication() {
        logger.verbose("onAdLeftApplication")
        adViewerListener?.onNetworkAdLeaveApplication(this)
    }
}
