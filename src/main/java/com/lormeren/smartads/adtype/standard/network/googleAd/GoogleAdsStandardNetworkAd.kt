/*
 * Wraps a Google Mobile Ads banner AdView as a standard network ad for the mediation layer. On
 * construction it picks a banner size from the screen diagonal and builds a hidden AdView for the
 * current AdManager activity. An inner listener adapter turns SDK callbacks into loader and viewer
 * listener calls. loadAd starts a request: a successful load sets the ready flag and notifies the
 * loader listener, while a failed load is mapped to a NetworkAdRequestError. reset destroys the
 * current view and builds a new one with the same size.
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
import com.lormeren.smartads.networkAd.NetworkAdRequestError.NetworkAdRequestErrorType
import com.lormeren.smartads.networkAd.NetworkAdViewerListener
import com.lormeren.smartads.networkAd.manager.googleAd.GoogleAdsNetworkAdUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest.ERROR_CODE_INTERNAL_ERROR
import com.google.android.gms.ads.AdRequest.ERROR_CODE_INVALID_REQUEST
import com.google.android.gms.ads.AdRequest.ERROR_CODE_NETWORK_ERROR
import com.google.android.gms.ads.AdRequest.ERROR_CODE_NO_FILL
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

abstract class GoogleAdsStandardNetworkAd(
    level: Int,
    adUnitId: String,
    definedNetwork: Network,
    viewerListener: NetworkAdViewerListener
) : AbstractStandardNetworkAd(level, adUnitId, definedNetwork, viewerListener) {

    /**
     * This is a var because reset replaces the AdView, and view always returns the current
     * instance.
     */
    private var ad: AdView
    /**
     * Computed once in init and reused for every view that reset creates.
     */
    private val adSize: AdSize

    override val isInitialized: Boolean
        get() = true

    /**
     * Set true only in onAdLoaded and set false only in reset, and isLoaded reads it.
     */
    private var isAdReady = false

    private val logger = NetworkAdLogger(javaClass.simpleName, AdType.STANDARD.value, this)

    init {
        logger.verbose("Creating GoogleAdsStandardNetworkAd")
        // adSize must be set before createAd, which takes it as an argument, and both steps need
        // AdManager's activity to be available during construction.
        this.adSize = this.findBetterBannerSize(activity = AdManager.instance().activity)
        this.ad = createAd(AdManager.instance().activity, tag, adSize, GoogleStandardAdListenerAdapter())
    }

    private inner class GoogleStandardAdListenerAdapter : AdListener() {
        override fun onAdLoaded() {
            logger.verbose("onAdLoaded")
            requestedNetwork = MediationHelper.getStandardRequestedNetwork(definedNetwork)
            StandardMediationInfo.reset()
            // The ready flag is set before the loader listener runs, so isLoaded already reports
            // true inside that callback.
            isAdReady = true
            adLoaderListener?.onNetworkFinishLoadAd(this@GoogleAdsStandardNetworkAd)
        }

        override fun onAdFailedToLoad(errorCode: Int) {
            logger.verbose("onAdFailedToLoad - [errorCode = " + errorCode + "]")
            // Any code other than the four mapped ones is an OTHER error; isAdReady is left
            // unchanged.
            adLoaderListener?.onNetworkFailedLoadAd(this@GoogleAdsStandardNetworkAd, toAdRequestError(errorCode))
        }

        override fun onAdOpened() {
            logger.verbose("onAdOpened")
            adViewerListener?.onNetworkAdOpened(this@GoogleAdsStandardNetworkAd)
        }

        override fun onAdLeftApplication() {
            logger.verbose("onAdLeftApplication")
            adViewerListener?.onNetworkAdLeaveApplication(this@GoogleAdsStandardNetworkAd)
        }

        override fun onAdClosed() {
            logger.verbose("onAdClosed")
            adViewerListener?.onNetworkAdClosed(this@GoogleAdsStandardNetworkAd)
        }

        override fun onAdClicked() {
            logger.verbose("onAdClicked")
            adViewerListener?.onNetworkAdOpened(this@GoogleAdsStandardNetworkAd)
        }

        override fun onAdImpression() {
            logger.verbose("onAdImpression")
        }
    }

    override val view: View get() = ad

    override val size get() = RectF(ad.left.toFloat(), ad.top.toFloat(), adSize.width.toFloat(), adSize
        .height.toFloat())

    override val isLoaded: Boolean
        get() = isAdReady

    override fun loadAd() {
        logger.verbose("loadAd")
        ad.loadAd(GoogleAdsNetworkAdUtils.createGoogleAdsAdRequest())
    }

    override fun pause() {
        ad.pause()
    }

    override fun resume() {
        ad.resume()
    }

    override fun reset() {
        logger.verbose("reset")
        // The new view keeps the same adSize and gets a new listener adapter, so loadAd must run
        // again before isLoaded can return true.
        selfDestroy()
        isAdReady = false
        ad = createAd(AdManager.instance().activity, tag, adSize, GoogleStandardAdListenerAdapter())
    }

    override fun selfDestroy() {
        logger.verbose("selfDestroy")
        // The listener is cleared before destroy, so the destroyed view can no longer call back
        // into this object.
        ad.adListener = null
        ad.destroy()
    }

    private fun createAd(activity: Activity, tag: String, adSize: AdSize, listener: AdListener): AdView {
        val ad = AdView(activity)
        ad.adUnitId = tag
        ad.adSize = adSize
        // The view starts hidden, and nothing in this class makes it visible.
        ad.visibility = View.GONE
        ad.adListener = listener
        return ad
    }

    // Picks the banner size from the screen diagonal in inches
    private fun findBetterBannerSize(activity: Activity): AdSize {
        val inches = ScreenMetrics.screenSizeInInches(activity)
        // For example, a value of 5 gives BANNER, 7 gives FULL_BANNER, and 8 or more gives
        // LEADERBOARD.
        return when (inches) {
            in 0 until 7 -> AdSize.BANNER
            in 7 until 8 -> AdSize.FULL_BANNER
            else -> AdSize.LEADERBOARD
        }
    }

    private fun toAdRequestError(errorCode: Int): NetworkAdRequestError {
        // Only ERROR_CODE_NO_FILL gives the NO_FILL type. An unknown code such as 99 becomes OTHER
        // with the message "Could not parse errorCode: 99".
        return when (errorCode) {
            ERROR_CODE_INTERNAL_ERROR -> NetworkAdRequestError(NetworkAdRequestErrorType
                    .OTHER, "Error code " + "internal error")
            ERROR_CODE_INVALID_REQUEST -> NetworkAdRequestError(NetworkAdRequestErrorType.OTHER, "Error code " +
                    "invalid request")
            ERROR_CODE_NETWORK_ERROR -> NetworkAdRequestError(NetworkAdRequestErrorType.OTHER, "Error code network " +
                    "error")
            ERROR_CODE_NO_FILL -> NetworkAdRequestError(NetworkAdRequestErrorType.NO_FILL, NetworkAdRequestErrorType.NO_FILL.toString())
            else -> NetworkAdRequestError(NetworkAdRequestErrorType.OTHER, String.format("Could not parse errorCode: %s", errorCode))
        }
    }

}
