/*
 * Adapts an IronSource interstitial instance to the shared interstitial ad contract by delegating
 * to IronSourceRouter, keyed by an instance id taken from the tag. Construction decodes the id and
 * registers this object with the router. loadAd and presentAd then call the router with that id.
 * The router calls back through the InterstitialListener methods, which forward load results to
 * the loader listener and display events to the viewer listener.
 */
package com.lormeren.smartads.adtype.interstitial.network

import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.adtype.AdType
import com.lormeren.smartads.helper.URLHelper
import com.lormeren.smartads.log.NetworkAdLogger
import com.lormeren.smartads.networkAd.NetworkAdRequestError
import com.lormeren.smartads.networkAd.NetworkAdViewerListener
import com.lormeren.smartads.networkAd.manager.ironSource.IronSourceRouter
import com.lormeren.smartads.networkAd.manager.ironSource.IronSourceRouterListener

class IronSourceInterstitialNetworkAd(level: Int,
                                      tag: String,
                                      viewerListener: NetworkAdViewerListener):
    AbstractInterstitialNetworkAd(level, tag, Network.IRON_SOURCE, viewerListener), IronSourceRouterListener.InterstitialListener {

    private val logger = NetworkAdLogger(javaClass.simpleName, AdType.INTERSTITIAL.value, this).apply {
        verbose("Creating IronSourceInterstitial")
    }

    /**
     * Null when the tag could not be decoded or had no instanceId; every router call depends on
     * it.
     */
    private var instanceId: String? = null

    init {
        try {
            // The tag is parsed as a query string, so "instanceId=5" gives "5". A tag without that
            // key yields null, the !! on the next line throws, and control lands in the catch.
            instanceId = URLHelper.decodeQueryString(tag)["instanceId"]
            IronSourceRouter.addListener(instanceId!!, this)
        } catch (ex: Exception) {
            // A failure is only logged, so construction never throws; with no id the object
            // reports isInitialized as false.
            logger.error("Could not decode tag correctly: $tag")
        }
    }

    // region Network Specific API

    override val isInitialized: Boolean get() {
        // Both the id and the router's own initialization are required before a load can be
        // attempted.
        return instanceId != null && IronSourceRouter.initialized
    }

    override val isLoaded: Boolean get() {
        // The inner return leaves the getter with the router's answer; only a null id reaches the
        // false fallback.
        return instanceId?.let { return IronSourceRouter.isAdReady(it) } ?: false
    }

    override fun loadAd() {
        logger.verbose("loadAd")
        // Requires a non-null id, because the !! throws otherwise. The result arrives later
        // through onAdLoaded or onAdFailedToLoad.
        IronSourceRouter.request(instanceId!!)
    }

    override fun presentAd() {
        logger.verbose("presentAd")
        // Also requires a non-null id; the display is then reported through onAdOpened and
        // onAdClosed.
        IronSourceRouter.show(instanceId!!)
    }

    override fun reset() {
        // Nothing is torn down, so isLoaded keeps following the router's state for this id.
        logger.verbose("reset - An IronSource ad cannot be reset")
    }

    override fun selfDestroy() {
        // Only logs; the router registration made in init stays in place.
        logger.verbose("selfDestroy")
    }

    // endregion

    // region InterstitialListener

    override fun onAdLoaded() {
        logger.verbose("onAdLoaded")
        // Load outcomes go to adLoaderListener; if none is set, the event is dropped.
        adLoaderListener?.onNetworkFinishLoadAd(this)
    }

    override fun onAdFailedToLoad(error: NetworkAdRequestError) {
        logger.verbose("onAdFailedToLoad", "[error = ${error.msg}]")
        adLoaderListener?.onNetworkFailedLoadAd(this, error)
    }

    override fun onAdOpened() {
        logger.verbose("onAdOpened")
        // Display events go to adViewerListener instead of the loader listener.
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

    // endregion
}
