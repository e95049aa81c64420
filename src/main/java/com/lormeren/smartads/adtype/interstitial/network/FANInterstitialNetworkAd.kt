package com.lormeren.smartads.adtype.interstitial.network

import android.app.Activity
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.lormeren.smartads.AdManager
import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.adtype.AdType
import com.lormeren.smartads.log.NetworkAdLogger
import com.lormeren.smartads.networkAd.NetworkAdRequestError
import com.lormeren.smartads.networkAd.NetworkAdRequestError.NetworkAdRequestErrorType
import com.lormeren.smartads.networkAd.NetworkAdViewerListener

/**
 * A wrapper class to the Audience Network Interstitials.
 *
 * @param level priority in the waterfall.
 * @param placement identifier of the Facebook Audience Network.
 * @param viewerListener ad presentation delegate.
 */
class FANInterstitialNetworkAd(level: Int, placement: String, viewerListener: NetworkAdViewerListener) :
    AbstractInterstitialNetworkAd(level, placement, Network.AUDIENCE_NETWORK, viewerListener), InterstitialAdListener {

    private val logger = NetworkAdLogger(javaClass.simpleName, AdType.INTERSTITIAL.value, this)

    /**
     * A var because reset swaps in a fresh InterstitialAd. createAd also assigns it directly.
     */
    private var interstitialFanAd: InterstitialAd

    init {
        logger.verbose("Creating FANInterstitial")
        // Binds the ad to the activity AdManager holds now. reset later picks up whatever activity
        // is current then.
        interstitialFanAd = createAd(AdManager.instance().activity, placement, this)
    }

    override val isInitialized: Boolean get() = true

    /**
     * Checks if the ad is loaded.
     *
     * @return True if ready, false otherwise.
     */
    override val isLoaded: Boolean get() {
        // An ad that loaded but was later invalidated by the SDK counts as not loaded.
        return interstitialFanAd.isAdLoaded && !interstitialFanAd.isAdInvalidated
    }

    /**
     * Load and interstitial preemptively.
     */
    override fun loadAd() {
        logger.verbose("loadAd")
        interstitialFanAd.loadAd()
    }

    /**
     * Present the preloaded interstitial.
     */
    override fun presentAd() {
        logger.verbose("presentAd")
        interstitialFanAd.show()
    }

    /**
     * Resets the ad to an non-used state.
     */
    override fun reset() {
        logger.verbose("presentAd")
        // The old ad is destroyed first, so its callbacks stop reaching this wrapper. tag is the
        // placement given to the constructor.
        selfDestroy()
        interstitialFanAd = createAd(AdManager.instance().activity, tag, this)
    }

    /**
     * Destroy ad.
     */
    override fun selfDestroy() {
        logger.verbose("selfDestroy")
        // The listener is detached before destroy, so late callbacks from the destroyed ad never
        // reach the loader or viewer listeners.
        interstitialFanAd.setAdListener(null)
        interstitialFanAd.destroy()
    }

    private fun toAdRequestError(error: com.facebook.ads.AdError): NetworkAdRequestError {
        // Only NO_FILL_ERROR_CODE maps to NO_FILL, with the type name as its message. Every other
        // code becomes OTHER and carries the SDK message.
        return if (error.errorCode != AdError.NO_FILL_ERROR_CODE) {
            NetworkAdRequestError(NetworkAdRequestErrorType.OTHER, "Error msg: ${error.errorMessage}")
        } else {
            NetworkAdRequestError(NetworkAdRequestErrorType.NO_FILL, NetworkAdRequestErrorType.NO_FILL.name)
        }
    }

    override fun onInterstitialDisplayed(ad: com.facebook.ads.Ad) {
        logger.verbose("onInterstitialDisplay")
        adViewerListener?.onNetworkAdOpened(this)
    }

    override fun onInterstitialDismissed(ad: com.facebook.ads.Ad) {
        logger.verbose("onInterstitialDismissed")
        adViewerListener?.onNetworkAdClosed(this)
    }

    override fun onError(ad: com.facebook.ads.Ad, adError: com.facebook.ads.AdError) {
        logger.verbose("onError", "[errorMsg = ${adError.errorMessage}] [errorCode = ${adError.errorCode}]")
        adLoaderListener?.onNetworkFailedLoadAd(this, toAdRequestError(adError))
    }

    override fun onAdLoaded(ad: com.facebook.ads.Ad) {
        logger.verbose("onAdLoaded")
        adLoaderListener?.onNetworkFinishLoadAd(this)
    }

    override fun onAdClicked(ad: com.facebook.ads.Ad) {
        logger.verbose("onAdClicked")
        // A click is reported to the viewer as leaving the application.
        adViewerListener?.onNetworkAdLeaveApplication(this)
    }

    override fun onLoggingImpression(ad: com.facebook.ads.Ad) {
        // Impressions are only logged. No listener is notified.
        logger.verbose("onLoggingImpression")
    }

    /**
     * Creates an Facebook ad.
     *
     * @param activity A reference to the current activity.
     * @param placement The identifier for the facebook ad to be created
     * @param listener the lister for the ad.
     * @return The created ad.
     */
    private fun createAd(activity: Activity, placement: String, listener: InterstitialAdListener): InterstitialAd {
        // Sets the field as well as returning it, so the caller's assignment stores the same
        // instance.
        interstitialFanAd = InterstitialAd(activity, placement)
        interstitialFanAd.setAdListener(listener)
        return interstitialFanAd
    }
}
