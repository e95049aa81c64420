/*
 * Wraps an Audience Network banner view as a standard network ad, creating it with the ad unit id
 * as placement and a height chosen from the screen size. The class is its own AdListener.
 * onAdLoaded marks the ad ready and notifies adLoaderListener, onError maps the SDK error and
 * reports the failure, and a click reports only an open to adViewerListener. reset destroys the
 * current view and builds a new one against the AdManager's current activity.
 */
package com.lormeren.smartads.adtype.standard.network

import android.app.Activity
import android.graphics.RectF
import android.view.View

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.lormeren.smartads.AdManager
import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.adtype.AdType
import com.lormeren.smartads.helper.ScreenMetrics
import com.lormeren.smartads.log.NetworkAdLogger
import com.lormeren.smartads.networkAd.NetworkAdRequestError
import com.lormeren.smartads.networkAd.NetworkAdViewerListener

class FANStandardNetworkAd(level: Int, adUnitId: String, viewerListener: NetworkAdViewerListener) : AbstractStandardNetworkAd(level, adUnitId, Network.AUDIENCE_NETWORK, viewerListener), AdListener {

    /**
     * Always true, because nothing here tracks SDK setup.
     */
    override val isInitialized: Boolean
        get() = true

    private var adView: AdView
    private val logger = NetworkAdLogger(javaClass.simpleName, AdType.STANDARD.value, this)

    /**
     * Set by onAdLoaded and cleared only by reset; onError leaves it unchanged.
     */
    private var isAdReady: Boolean = false

    init {
        logger.verbose("Creating FANStandard")

        // tag is the ad unit id given to the constructor and serves as the view's placement id.
        this.adView = createAdView(AdManager.instance().activity,
                this.tag, findBetterBannerSize(AdManager.instance().activity),
                this)
    }

    override val view: View get() {
        return adView
    }

    override val size: RectF get() {
        return RectF(adView.left.toFloat(), adView.top.toFloat(), adView.width.toFloat(), adView.height.toFloat())
    }

    override val isLoaded: Boolean get() {
        return isAdReady
    }

    override fun loadAd() {
        logger.verbose("loadRequest")
        // The outcome arrives through onAdLoaded or onError.
        adView.loadAd()
    }

    /**
     * These are no-ops, so unlike the AppLovin variant nothing is forwarded to the view on pause
     * or resume.
     */
    override fun pause() {}

    override fun resume() {}

    override fun reset() {
        logger.verbose("reset")

        // The old view's listener is removed and the view destroyed before adView is replaced, so
        // it cannot call onAdLoaded later and set the flag again.
        this.selfDestroy()
        this.isAdReady = false

        adView = createAdView(AdManager.instance().activity,
                this.tag, findBetterBannerSize(AdManager.instance().activity),
                this)
    }

    override fun selfDestroy() {
        logger.verbose("destroy")

        adView.setAdListener(null)
        adView.destroy()
    }

    /**
     * AdListener methods
     */

    override fun onAdLoaded(ad: Ad) {
        this.logger.verbose("onAdLoaded")
        this.isAdReady = true
        this.adLoaderListener?.onNetworkFinishLoadAd(this)
    }

    override fun onError(ad: Ad, adError: AdError) {
        this.logger.verbose("onError - [error message = "
                + adError.errorMessage + "]")
        this.adLoaderListener?.onNetworkFailedLoadAd(this, toAdRequestError(adError.errorCode, adError.errorMessage))
    }

    override fun onAdClicked(ad: Ad) {
        this.logger.verbose("onAdClicked")
        // Only an open is reported, because this class never sends leave-application or closed
        // events.
        this.adViewerListener?.onNetworkAdOpened(this)
    }

    override fun onLoggingImpression(ad: Ad) {
        this.logger.verbose("onLoggingImpression")
    }

    /**
     * Private methods
     */

    private fun createAdView(activity: Activity, tag: String, adSize: AdSize, listener: AdListener): AdView {
        val adView: AdView

        adView = AdView(activity, tag, adSize)
        adView.setAdListener(listener)

        return adView
    }

    private fun findBetterBannerSize(activity: Activity): AdSize {
        val screenSizeInInches = ScreenMetrics.screenSizeInInches(activity)

        // Sizes from 0 to 7 inches inclusive, for example a 5-inch phone, get the 50-high banner.
        // Anything else, for example a 10-inch tablet, gets the 90-high one.
        if (screenSizeInInches in 0..7) {
            return AdSize.BANNER_HEIGHT_50
        } else {
            return AdSize.BANNER_HEIGHT_90
        }
    }

    /**
     * NO_FILL_ERROR_CODE becomes NO_FILL with the type name as its message. Any other code becomes
     * OTHER carrying the SDK message, so the numeric code is not kept.
     */
    private fun toAdRequestError(errorCode: Int, message: String? = null): NetworkAdRequestError {
        when (errorCode) {
            AdError.NO_FILL_ERROR_CODE -> return NetworkAdRequestError(NetworkAdRequestError.NetworkAdRequestErrorType.NO_FILL,
                    NetworkAdRequestError.NetworkAdRequestErrorType.NO_FILL.toString())
            else -> return NetworkAdRequestError(NetworkAdRequestError.NetworkAdRequestErrorType.OTHER, "Error msg: $message")
        }
    }
}
