/*
 * Loads and shows an AppLovin interstitial, reporting load results to adLoaderListener and display
 * events to adViewerListener. At construction it reads an optional zone from the tag's query
 * string and builds a dialog that listens for display, click and video events. The SDK reports
 * load results through adReceived or failedToReceiveAd. A received ad sits in currentAd, which
 * drives isLoaded, until adDisplayed clears it, so each ad is shown once. reset detaches the
 * dialog's listeners and builds a new dialog.
 */
package com.lormeren.smartads.adtype.interstitial.network

import android.content.Context

import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.adview.AppLovinInterstitialAdDialog
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.applovin.sdk.AppLovinErrorCodes
import com.applovin.sdk.AppLovinSdk
import com.lormeren.smartads.AdManager
import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.adtype.AdType
import com.lormeren.smartads.helper.URLHelper
import com.lormeren.smartads.log.NetworkAdLogger
import com.lormeren.smartads.networkAd.NetworkAdRequestError
import com.lormeren.smartads.networkAd.NetworkAdViewerListener

import java.io.UnsupportedEncodingException

class AppLovinInterstitialNetworkAd(level: Int, adUnitId: String, viewerListener: NetworkAdViewerListener
) : AbstractInterstitialNetworkAd(level, adUnitId, Network.APPLOVIN, viewerListener),
        AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdLoadListener, AppLovinAdVideoPlaybackListener {

    /**
     * Always true; no SDK state is checked.
     */
    override val isInitialized: Boolean get() = true

    override val isLoaded: Boolean
        get() = currentAd != null

    private val logger = NetworkAdLogger(this.javaClass.simpleName, AdType.INTERSTITIAL.value, this)

    private val appLovinSDK: AppLovinSdk = AppLovinSdk.getInstance(AdManager.instance().activity)
    /**
     * Stays null when the tag has no zone entry or decoding fails, and loadAd then requests by
     * interstitial size instead.
     */
    private var zoneId: String? = null
    private var currentAd: AppLovinAd? = null
    private var interstitialAdDialog: AppLovinInterstitialAdDialog

    init {

        logger.verbose("Creating AppLovinInterstitial")

        try {
            // The tag is set from adUnitId by the base class and is parsed as a query string; only
            // its zone entry is kept.
            val params = URLHelper.decodeQueryString(tag)
            zoneId = params["zone"]
        } catch (e: UnsupportedEncodingException) {
            logger.error("Could not decode 'zone' correctly: $tag")
        }

        // The dialog is bound to whatever activity AdManager holds when this ad is built.
        interstitialAdDialog = createAd(AdManager.instance().activity)

    }

    override fun loadAd() {

        logger.verbose("loadAd")

        if (zoneId != null) {
            appLovinSDK.adService.loadNextAdForZoneId(zoneId, this)
        } else {
            appLovinSDK.adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, this)
        }

    }

    override fun presentAd() {

        logger.verbose("presentAd")

        // The value is copied to a local so that the null check and the show call use the same ad.
        val ad = this.currentAd

        if (ad != null) {
            interstitialAdDialog.showAndRender(ad)
        } else {
            logger.verbose("AppLovin currentAd is null")
        }

    }

    override fun reset() {

        logger.verbose("reset")

        // Detaching listeners first stops the old dialog from calling back into this ad after it
        // is replaced.
        this.selfDestroy()
        this.interstitialAdDialog = this.createAd(AdManager.instance().activity)

    }

    override fun selfDestroy() {

        logger.verbose("selfDestroy")

        interstitialAdDialog.setAdClickListener(null)
        interstitialAdDialog.setAdDisplayListener(null)
        interstitialAdDialog.setAdLoadListener(null)

    }

    // AppLovinAdClickListener
    override fun adClicked(appLovinAd: AppLovinAd?) {

        logger.verbose("adClicked")

        // A click is reported to the viewer as leaving the application.
        adViewerListener?.onNetworkAdLeaveApplication(this)

    }

    // AppLovinAdDisplayListener
    override fun adHidden(appLovinAd: AppLovinAd?) {

        logger.verbose("adHidden")

        adViewerListener?.onNetworkAdClosed(this)

    }

    override fun adDisplayed(appLovinAd: AppLovinAd?) {

        logger.verbose("adDisplayed")

        // Clearing the ad makes isLoaded false, so presentAd cannot show the same ad twice; a new
        // load must deliver another ad first.
        currentAd = null

        adViewerListener?.onNetworkAdOpened(this)

    }

    // AppLovinAdLoadListener
    override fun adReceived(appLovinAd: AppLovinAd?) {

        logger.verbose("adReceived")

        // The ad is stored before the loader listener is told, so isLoaded is already true when
        // that listener reacts.
        currentAd = appLovinAd

        adLoaderListener?.onNetworkFinishLoadAd(this)

    }

    override fun failedToReceiveAd(errorCode: Int) {

        logger.verbose("failedToReceiveAd - [errorCode = $errorCode]")

        adLoaderListener?.onNetworkFailedLoadAd(this, errorCode.toAdRequestError())

    }

    // AppLovinAdVideoPlaybackListener
    override fun videoPlaybackEnded(ad: AppLovinAd?, percentViewed: Double, fullyWatched: Boolean) {

        logger.verbose("Video Ended")

    }

    override fun videoPlaybackBegan(ad: AppLovinAd?) {

        logger.verbose("Video Started")

    }

    // Helpers
    private fun createAd(context: Context): AppLovinInterstitialAdDialog {

        val dialog = AppLovinInterstitialAd.create(appLovinSDK, context)
        dialog.setAdDisplayListener(this)
        dialog.setAdClickListener(this)
        // Video events also come here, but they are only logged.
        dialog.setAdVideoPlaybackListener(this)

        return dialog

    }

    /**
     * Only AppLovin's NO_FILL code maps to NO_FILL. Every other code maps to OTHER with a message
     * that carries the code, so 5 gives "Error code: 5".
     */
    private fun Int.toAdRequestError(): NetworkAdRequestError {

        return when (this) {
            AppLovinErrorCodes.NO_FILL -> NetworkAdRequestError(NetworkAdRequestError.NetworkAdRequestErrorType.NO_FILL,
                    NetworkAdRequestError.NetworkAdRequestErrorType.NO_FILL.name)
            else -> NetworkAdRequestError(NetworkAdRequestError.NetworkAdRequestErrorType.OTHER,
                    "Error code: $this")
        }

    }

}
