/*
 * Presents a configurable test interstitial whose load delay, expiry, success probabilities and
 * callback firing all come from a string config map, with defaults for missing keys. Load state is
 * kept in isAdReady. It is set only by onAdLoaded and cleared on a load failure, on presentation,
 * on close, and on a failed presentation. isLoaded combines this flag with the ad's own expiry.
 * SDK callbacks are forwarded to the loader and viewer listeners.
 */
package com.lormeren.smartads.adtype.interstitial.network

import com.lormeren.gazeustestad.sdk.LormerenTestAdInterstitial
import com.lormeren.smartads.AdManager
import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.adtype.AdType
import com.lormeren.smartads.log.NetworkAdLogger
import com.lormeren.smartads.networkAd.NetworkAdRequestError
import com.lormeren.smartads.networkAd.NetworkAdRequestError.NetworkAdRequestErrorType
import com.lormeren.smartads.networkAd.NetworkAdViewerListener

class LormerenTestInterstitialNetworkAd(level: Int,
                                      val placement: String,
                                      val config: Map<String, String>,
                                      viewerListener: NetworkAdViewerListener,
                                      logger: NetworkAdLogger? = null)
    : AbstractInterstitialNetworkAd(level, placement, Network.LORMEREN_TEST, viewerListener), LormerenTestAdInterstitial.InterstitialLormerenTestAdListener {

    private var isAdReady = false
    /**
     * An injected logger is used when given; otherwise one is built for this instance.
     */
    private val logger: NetworkAdLogger = logger
            ?: NetworkAdLogger(javaClass.simpleName, AdType.INTERSTITIAL.value, this)
    /**
     * Config values are parsed when the object is built, so a non-numeric value for a numeric key
     * throws here. toBoolean is true only for "true" in any case. With an empty map the ad uses a
     * 1 s load delay, 1800 s expiry, 100 for every probability, both callbacks fired and skipLoad
     * 0.
     */
    private val interstitialLormerenAd: LormerenTestAdInterstitial = LormerenTestAdInterstitial(
            placement,
            config["loadDelay"]?.toLong() ?: 1L, // seconds
            config["expirationTime"]?.toLong() ?: 1800L, // seconds
            config["dismissCallbackProbability"]?.toInt() ?: 100, // 0-100
            config["loadSuccessProbability"]?.toInt() ?: 100, // 0-100
            config["loadCallbackShouldBeFired"]?.toBoolean() ?: true,
            config["presentationSuccessProbability"]?.toInt() ?: 100, // 0-100
            config["presentationCallbackShouldBeFired"]?.toBoolean() ?: true,
            config["skipLoad"]?.toInt() ?: 0,
            this)

    override val isInitialized: Boolean get() = true

    override val isLoaded: Boolean get() {
        // For example, an ad that loaded but has passed its expiration time reports false even
        // though isAdReady is still true.
        return isAdReady && !interstitialLormerenAd.isExpired
    }

    override fun loadAd() {
        logger.verbose("loadAd")
        interstitialLormerenAd.load()
    }

    override fun presentAd() {
        logger.verbose("presentAd")
        // Once presented, the preloaded interstitial is no longer considered ready
        interstitialLormerenAd.show(AdManager.instance().activity)
        // Cleared right after show is called, whether or not presentation later succeeds.
        isAdReady = false
    }

    override fun selfDestroy() {
        logger.verbose("selfDestroy")
        interstitialLormerenAd.destroy()
    }

    override fun onAdLoaded() {
        isAdReady = true
        adLoaderListener?.onNetworkFinishLoadAd(this)
    }

    /**
     * The SDK error code is ignored and always reported as an OTHER error.
     */
    override fun onAdFailedToLoad(errorCode: Int) {
        isAdReady = false
        adLoaderListener?.onNetworkFailedLoadAd(this, NetworkAdRequestError(NetworkAdRequestErrorType.OTHER, "NETWORK TEST ERROR"))
    }

    override fun onAdClicked() {
        logger.verbose("onAdClicked")
        adViewerListener?.onNetworkAdLeaveApplication(this)
    }

    override fun onAdOpened() {
        logger.verbose("onAdOpened")
        adViewerListener?.onNetworkAdOpened(this)
    }

    override fun onAdClosed() {
        logger.verbose("onAdClosed")
        isAdReady = false
        adViewerListener?.onNetworkAdClosed(this)
    }

    /**
     * Only readiness is cleared; no viewer listener is notified.
     */
    override fun onAdFailedToPresent() {
        logger.verbose("onAdFailedToPresent")
        isAdReady = false
    }

    /**
     * Reset only destroys the current test ad and does not create a replacement.
     */
    override fun reset() {
        selfDestroy()
    }
}
