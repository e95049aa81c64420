/*
 * Wraps an AppLovin banner view as a standard network ad in the waterfall, building the view at
 * construction and again on every reset. The class is its own load, display and click listener.
 * loadAd asks the view for the next ad. adReceived marks the ad ready and notifies
 * adLoaderListener, while failedToReceiveAd maps the integer code and reports the failure. Clicks
 * reach adViewerListener as an open, leave and close sequence. selfDestroy alone leaves adView
 * holding the destroyed view, while reset destroys it and then builds a fresh one.
 */
package com.lormeren.smartads.adtype.standard.network

import android.app.Activity
import android.graphics.RectF
import android.view.View

import com.applovin.adview.AppLovinAdView
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinErrorCodes
import com.lormeren.smartads.AdManager
import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.adtype.AdType
import com.lormeren.smartads.helper.ScreenMetrics
import com.lormeren.smartads.helper.URLHelper
import com.lormeren.smartads.log.NetworkAdLogger
import com.lormeren.smartads.networkAd.NetworkAdRequestError
import com.lormeren.smartads.networkAd.NetworkAdViewerListener

import java.io.UnsupportedEncodingException

class AppLovinStandardNetworkAd(level: Int, adUnitId: String, viewerListener: NetworkAdViewerListener) : AbstractStandardNetworkAd(level, adUnitId, Network.APPLOVIN, viewerListener), AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener {

    /**
     * Always true, because nothing here tracks an SDK setup step, so the ad counts as ready to
     * load from construction.
     */
    override val isInitialized: Boolean
        get() = true

    /**
     * Read from the "zone" entry of the decoded ad unit id. It stays null when that entry is
     * absent or decoding throws, and the view is then built without a zone.
     */
    private var zoneId: String? = null
    private var adView: AppLovinAdView
    /**
     * Declared above the init block, so it is already set when init logs.
     */
    private val logger = NetworkAdLogger(javaClass.simpleName, AdType.STANDARD.value, this)

    /**
     * Only adReceived sets this and only reset clears it, so a later load failure leaves it
     * unchanged.
     */
    private var isAdReady: Boolean = false

    init {
        logger.verbose("Creating AppLovinStandard")

        try {
            // tag holds the adUnitId given to the constructor.
            zoneId = URLHelper.decodeQueryString(tag)["zone"]
        } catch (e: UnsupportedEncodingException) {
            logger.error("Could not decode 'zone' correctly: $tag")
        }

        // The view is tied to the AdManager's activity at construction time; reset ties the new
        // view to whatever activity is current then.
        this.adView = this.createAd(zoneId, AdManager.instance().activity,
                this, this, this)

    }

    override val view: View get() {
        return this.adView
    }

    override val size: RectF get() {
        return RectF(adView.left.toFloat(), adView.top.toFloat(), adView.width.toFloat(), adView.height.toFloat())
    }

    override val isLoaded: Boolean get() {
        return this.isAdReady
    }

    override fun loadAd() {
        this.logger.verbose("loadRequest")
        // The result comes back through adReceived or failedToReceiveAd.
        this.adView.loadNextAd()
    }

    override fun pause() {
        this.adView.pause()
    }

    override fun resume() {
        this.adView.resume()
    }

    override fun reset() {
        this.logger.verbose("reset")

        // reset is what returns the instance to a loadable state after destroy, and the new view
        // reuses the same zoneId.
        this.selfDestroy()
        this.isAdReady = false

        this.adView = this.createAd(zoneId, AdManager.instance().activity,
                this, this, this)
    }

    override fun selfDestroy() {
        this.logger.verbose("destroy")

        // All three listeners are detached before destroy, so late callbacks from the old view no
        // longer reach this instance.
        this.adView.setAdClickListener(null)
        this.adView.setAdDisplayListener(null)
        this.adView.setAdLoadListener(null)
        this.adView.destroy()
    }

    /**
     * AppLovinAdLoadListener methods
     */

    override fun adReceived(appLovinAd: AppLovinAd) {
        this.logger.verbose("adReceived")
        this.isAdReady = true
        this.adLoaderListener?.onNetworkFinishLoadAd(this)
    }

    override fun failedToReceiveAd(errorCode: Int) {
        this.logger.verbose("failedToReceivedAd - [errorCode = $errorCode]")
        this.adLoaderListener?.onNetworkFailedLoadAd(this, toAdRequestError(errorCode))
    }

    /**
     * AppLovinAdDisplayListener methods
     */

    override fun adDisplayed(ad: AppLovinAd) {
        this.logger.verbose("adDisplayed")
    }

    override fun adHidden(ad: AppLovinAd) {
        this.logger.verbose("adHidden")
    }

    /**
     * AppLovinAdClickListener methods
     */

    override fun adClicked(appLovinAd: AppLovinAd) {
        this.logger.verbose("adClicked")
        this.adViewerListener?.onNetworkAdOpened(this)

        // Treat the click as the App leaving the Application
        this.adViewerListener?.onNetworkAdLeaveApplication(this)

        // The opened/closed flow is considered finished right after the click
        this.adViewerListener?.onNetworkAdClosed(this)
    }

    /**
     * Private methods
     */

    private fun createAd(zoneId: String?, activity: Activity,
                         loadListener: AppLovinAdLoadListener,
                         displayListener: AppLovinAdDisplayListener,
                         clickListener: AppLovinAdClickListener): AppLovinAdView {

        var adSize = this.findBetterAdSize(activity)

        val adView: AppLovinAdView
        // A null zone id selects the view constructor that takes no zone.
        if (zoneId != null) {
            adView = AppLovinAdView(adSize, zoneId, activity)
        } else {
            adView = AppLovinAdView(adSize, activity)
        }

        adView.setAdLoadListener(loadListener)
        adView.setAdDisplayListener(displayListener)
        adView.setAdClickListener(clickListener)

        return adView
    }

    private fun findBetterAdSize(activity: Activity): AppLovinAdSize {
        val screenSizeInInches = ScreenMetrics.screenSizeInInches(activity)

        // Sizes from 0 to 7 inches inclusive get BANNER, for example a 5-inch phone. Anything else
        // gets LEADER, for example a 10-inch tablet.
        if (screenSizeInInches in 0..7) {
            return AppLovinAdSize.BANNER
        } else {
            return AppLovinAdSize.LEADER
        }
    }

    /**
     * AppLovin reports load failures as an integer code, which is mapped here to a NetworkAdRequestError.
     */
    private fun toAdRequestError(errorCode: Int): NetworkAdRequestError {
        // NO_FILL becomes the NO_FILL type with the type name as its message. Any other code n
        // becomes OTHER with the message "Error code: n".
        when (errorCode) {
            AppLovinErrorCodes.NO_FILL -> return NetworkAdRequestError(NetworkAdRequestError.NetworkAdRequestErrorType.NO_FILL,
                    NetworkAdRequestError.NetworkAdRequestErrorType.NO_FILL.toString())
            else -> return NetworkAdRequestError(NetworkAdRequestError.NetworkAdRequestErrorType.OTHER, "Error code: $errorCode")
        }
    }
}
