/*
 * Shows a Google Ad Manager banner as a standard NetworkAd. On construction it picks a banner size
 * from the screen size of AdManager's current activity and builds a hidden PublisherAdView with an
 * inner ListenerAdapter. loadAd sends a publisher request, and the adapter's callbacks set the
 * ready flag and forward events to the loader and viewer listeners inherited from
 * AbstractStandardNetworkAd. reset tears down the current view through selfDestroy and builds a
 * fresh one with the same tag and size. The mutable state shared by these paths is the ad view and
 * isAdReady.
 */
package com.lormeren.smartads.adtype.standard.network.googleAd

import android.app.Activity
import android.graphics.RectF
import android.view.View
import com.lormeren.smartads.AdManager
import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.adtype.AdType
import com.lormeren.smartads.adtype.standard.StandardMediationInfo
import com.lormeren.smartads.adtype.standard.network.AbstractStandardNetworkAd
import com.lormeren.smartads.helper.MediationHelper
import com.lormeren.smartads.helper.ScreenMetrics
import com.lormeren.smartads.log.NetworkAdLogger
import com.lormeren.smartads.networkAd.NetworkAdRequestError
import com.lormeren.smartads.networkAd.NetworkAdRequestError.NetworkAdRequestErrorType.NO_FILL
import com.lormeren.smartads.networkAd.NetworkAdRequestError.NetworkAdRequestErrorType.OTHER
import com.lormeren.smartads.networkAd.NetworkAdViewerListener
import com.lormeren.smartads.networkAd.manager.googleAd.GoogleAdsNetworkAdUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.doubleclick.PublisherAdView

/**
 * NetworkAd implementation of Google ad manager banner
 * @param level ad level
 * @param adUnitId tag (adunit id)
 * @param viewerListener [NetworkAdViewerListener]
 */
class AdManagerStandardNetworkAd(
    level: Int, adUnitId: String,
    viewerListener: NetworkAdViewerListener
) : AbstractStandardNetworkAd(level, adUnitId, Network.AD_MANAGER, viewerListener) {

    /**
     * Set to true only by onAdLoaded and set back to false only by reset. Because of this, a
     * failed later load does not clear an earlier ready state.
     */
    private var isAdReady: Boolean = false
    private val logger: NetworkAdLogger =
        NetworkAdLogger(javaClass.simpleName, AdType.STANDARD.value, this)

    /**
     * Computed once in init and reused by reset and by size, so a view rebuilt by reset keeps the
     * original banner size.
     */
    private val adSize: AdSize

    /**
     * This is a var because reset swaps in a new view. The view getter returns whichever instance
     * is current, so callers must read it again after reset.
     */
    private var ad: PublisherAdView

    /**
     * This relies on declaration order: logger is initialised before this block runs, and adSize
     * must be assigned before createAd reads it.
     */
    init {
        logger.verbose("Creating AdManagerStandardNetworkAd")
        adSize = findBetterBannerSize(AdManager.instance().activity)
        ad = createAd(AdManager.instance().activity, tag, adSize, ListenerAdapter())
    }

    override val view: View
        get() = ad

    override val size: RectF
        get() = RectF(ad.left.toFloat(), ad.top.toFloat(), adSize.width.toFloat(), adSize.height.toFloat())

    override val isLoaded: Boolean get() = isAdReady

    /**
     * This does not clear isAdReady. Only the listener callbacks and reset change it.
     */
    override fun loadAd() {
        logger.verbose("loadAd")
        ad.loadAd(GoogleAdsNetworkAdUtils.createPublisherAdRequest())
    }

    override fun pause() {
        ad.pause()
    }

    override fun resume() {
        ad.resume()
    }

    /**
     * Destroys the current ad (calls [AdManagerStandardNetworkAd.selfDestroy]), and creates a new one
     */
    override fun reset() {
        // selfDestroy runs first so the old view's listener is detached before it is destroyed. A
        // new ListenerAdapter is then created for the replacement view.
        logger.verbose("reset")
        selfDestroy()
        isAdReady = false
        ad = createAd(AdManager.instance().activity, tag, adSize, ListenerAdapter())
    }

    /**
     * Makes the ad ready to be discarded, removing its listener and destroying it.
     */
    override fun selfDestroy() {
        logger.verbose("selfDestroy")
        // Clearing the listener before destroy means the discarded view no longer forwards
        // callbacks to this object's listeners.
        ad.adListener = null
        ad.destroy()
    }

    private fun createAd(
        activity: Activity,
        tag: String,
        adSize: AdSize,
        listener: AdListener
    ) =
        PublisherAdView(activity).apply {
            adUnitId = tag
            setAdSizes(adSize)
            // The view starts hidden, and nothing in this class makes it visible.
            visibility = View.GONE
            adListener = listener
        }


    /**
     * Maps screen size to a banner size: for example, 5.5 inches gives BANNER, 7.5 gives
     * FULL_BANNER, and 10 gives LEADERBOARD. A negative value also falls through to LEADERBOARD.
     */
    private fun findBetterBannerSize(activity: Activity): AdSize {
        val inches = ScreenMetrics.screenSizeInInches(activity)
        return when {
            inches >= 0.0 && inches < 7.0 -> AdSize.BANNER
            inches >= 7.0 && inches < 8.0 -> AdSize.FULL_BANNER
            else -> AdSize.LEADERBOARD
        }
    }

    /**
     * Always true, because the view is built in init.
     */
    override val isInitialized: Boolean
        get() = true

    private inner class ListenerAdapter : AdListener() {
        override fun onAdLoaded() {
            logger.verbose("onAdLoaded")
            // The steps run in this order: record the requested network, reset the mediation info,
            // mark the ad ready, then notify. As a result, the loader listener already sees
            // isLoaded as true.
            requestedNetwork = MediationHelper.getStandardRequestedNetwork(definedNetwork)
            StandardMediationInfo.reset()
            isAdReady = true
            adLoaderListener?.onNetworkFinishLoadAd(this@AdManagerStandardNetworkAd)
        }

        override fun onAdFailedToLoad(errorCode: Int) {
            logger.verbose("onAdFailedToLoad - [errorCode = $errorCode]")
            adLoaderListener?.onNetworkFailedLoadAd(
                this@AdManagerStandardNetworkAd,
                errorCode.toAdRequestError()
            )
        }

        override fun onAdOpened() {
            logger.verbose("onAdOpened")
            adViewerListener?.onNetworkAdOpened(this@AdManagerStandardNetworkAd)
        }

        override fun onAdLeftApplication() {
            logger.verbose("onAdLeftApplication")
            adViewerListener?.onNetworkAdLeaveApplication(this@AdManagerStandardNetworkAd)
        }

        override fun onAdClosed() {
            logger.verbose("onAdClosed")
            adViewerListener?.onNetworkAdClosed(this@AdManagerStandardNetworkAd)
        }

        /**
         * Impressions are only logged and are not forwarded to any listener.
         */
        override fun onAdImpression() {
            logger.verbose("onAdImpression")
        }

        /**
         * A click is reported as an open, the same as onAdOpened, so a click followed by an open
         * reaches onNetworkAdOpened twice.
         */
        override fun onAdClicked() {
            logger.verbose("onAdClicked")
            adViewerListener?.onNetworkAdOpened(this@AdManagerStandardNetworkAd)
        }

        /**
         * Only NO_FILL keeps its own error type; the other codes, known or not, map to OTHER.
         */
        private fun Int.toAdRequestError(): NetworkAdRequestError =
            when (this) {
                // Each known code gets its own message. An unlisted code such as 7 yields OTHER
                // with the message "Could not parse errorCode: 7".
                AdRequest.ERROR_CODE_NETWORK_ERROR -> NetworkAdRequestError(
                    type = OTHER,
                    msg = "Error code network error"
                )
                AdRequest.ERROR_CODE_NO_FILL -> NetworkAdRequestError(
                    type = NO_FILL,
                    msg = NO_FILL.name
                )
                AdRequest.ERROR_CODE_INTERNAL_ERROR -> NetworkAdRequestError(
                    type = OTHER,
                    msg = "Error code internal error"
                )
                AdRequest.ERROR_CODE_INVALID_REQUEST -> NetworkAdRequestError(
                    type = OTHER,
                    msg = "Error code invalid request"
                )
                else -> NetworkAdRequestError(type = OTHER, msg = "Could not parse errorCode: %s".format(this))
            }

    }
}
