/*
 * Adapts a Unity Ads interstitial placement to the AbstractInterstitialNetworkAd contract. The
 * constructor parses the inherited tag as a query string for gameId and placement, then registers
 * this instance with UnityAdsRouter under that placement. Loading, availability checks and display
 * all go through the router. The router calls back the UnityAdsRouterListener methods here, and
 * these forward each event to the loader or viewer listener when one is set.
 */
package com.lormeren.smartads.adtype.interstitial.network

import android.app.Activity

import com.lormeren.smartads.AdManager
import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.adtype.AdType
import com.lormeren.smartads.helper.URLHelper
import com.lormeren.smartads.log.NetworkAdLogger
import com.lormeren.smartads.networkAd.NetworkAd
import com.lormeren.smartads.networkAd.NetworkAdLoaderListener
import com.lormeren.smartads.networkAd.NetworkAdRequestError
import com.lormeren.smartads.networkAd.NetworkAdViewerListener
import com.lormeren.smartads.networkAd.manager.unityAd.UnityAdsRouter
import com.lormeren.smartads.networkAd.manager.unityAd.UnityAdsRouterListener

class UnityAdsInterstitialNetworkAd(level: Int, adUnitId: String,
                                    viewerListener: NetworkAdViewerListener):
        AbstractInterstitialNetworkAd(level, adUnitId, Network.UNITY_ADS, viewerListener),
        UnityAdsRouterListener {

    private val logger = NetworkAdLogger(this::class.java.simpleName, AdType.INTERSTITIAL.value, this)

    /**
     * Both stay null when the tag lacks the matching key, which makes isInitialized report false.
     */
    private var gameId: String? = null
    private var placementId: String? = null

    init {
        logger.verbose("Creating UnityAdsInterstitial")

        try {
            val params = URLHelper.decodeQueryString(tag)
            gameId = params["gameId"]
            placementId = params["placement"]

            // If the placement key is missing, placementId!! throws and the catch below absorbs
            // it, so no listener is registered and router callbacks never reach this instance.
            UnityAdsRouter.addListener(placementId!!, this)
        }
        catch (ex: Exception) {
            logger.error("Could not decode tag correctly: $tag")
        }
    }

    /**
     * True only when the router is ready and both tag values were found; for example, a tag with
     * gameId but no placement yields false.
     */
    override val isInitialized: Boolean get() {
        return UnityAdsRouter.isInitialized() && gameId != null && placementId != null
    }

    override val isLoaded: Boolean get() {
        // A null placementId short-circuits to false without querying the router.
        return placementId?.let { UnityAdsRouter.isAdAvailable(it) } ?: false
    }

    override fun presentAd() {
        logger.verbose("presentAd")

        // Needs a non-null placementId, as isInitialized confirms; with a null placement the !!
        // throws here.
        UnityAdsRouter.presentInterstitial(AdManager.instance().activity, placementId!!)
    }

    override fun loadAd() {
        logger.verbose("loadAd")

        // Both values must be present; the result comes back later through onAdLoaded or
        // onAdFailedToLoad.
        UnityAdsRouter.requestInterstitial(gameId!!, placementId!!)
    }

    override fun reset() {
        logger.verbose("reset - A UnityAds ad cannot be reset")
    }

    override fun selfDestroy() {
        logger.verbose("selfDestroy")
    }

    /**
     * Router callback for this placement; tells the loader listener, if any, that loading
     * finished.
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
