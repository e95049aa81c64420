/*
 * Wraps a MoPub interstitial behind the shared interstitial ad contract and uses the tag as the
 * MoPub ad unit id. Each load discards any previous MoPubInterstitial and creates a new one, bound
 * to the activity AdManager currently holds, with this object as its listener. MoPub then reports
 * through the InterstitialAdListener callbacks. These feed the loader listener with load success
 * or failure and the viewer listener with shown, dismissed and clicked events. internalDestroy is
 * the single teardown path, and loadAd, reset, selfDestroy and the failure callback all go through
 * it.
 */
package com.lormeren.smartads.adtype.interstitial.network

import android.app.Activity

import com.lormeren.smartads.AdManager
import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.adtype.AdType
import com.lormeren.smartads.adtype.interstitial.InterstitialMediationInfo
import com.lormeren.smartads.helper.MediationHelper
import com.lormeren.smartads.log.NetworkAdLogger
import com.lormeren.smartads.networkAd.NetworkAdRequestError
import com.lormeren.smartads.networkAd.NetworkAdViewerListener
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubInterstitial

class MoPubInterstitialNetworkAd(
        level: Int,
        adUnitId: String,
        viewerListener: NetworkAdViewerListener) :
    AbstractInterstitialNetworkAd(level, adUnitId, Network.MOPUB, viewerListener), MoPubInterstitial.InterstitialAdListener {

    // **********************************************************************************
    // region Private Properties

    private val logger = NetworkAdLogger(javaClass.simpleName, AdType.INTERSTITIAL.value, this)

    /**
     * Null until the first loadAd or reset; each of those calls replaces it with a new instance.
     */
    private var interstitial: MoPubInterstitial? = null

    // endregion

    // **********************************************************************************
    // region Network Specific API

    override val isInitialized: Boolean get() = true

    /**
     * Delegates to MoPub's isReady and gives false before any instance exists.
     */
    override val isLoaded: Boolean get() = interstitial?.isReady ?: false

    override fun loadAd() {
        logger.verbose("loadAd")

        // The previous instance is detached first, so its late callbacks cannot reach this object
        // once it is replaced.
        internalDestroy()

        // The new ad is bound to whatever activity AdManager holds at the moment of loading.
        interstitial = createAd(AdManager.instance().activity, tag)
        if (null != interstitial) {
            interstitial!!.load()
        } else {
            adLoaderListener?.onNetworkFailedLoadAd(
                    this,
                    NetworkAdRequestError(NetworkAdRequestError.NetworkAdRequestErrorType.OTHER,
                            "Could not instantiate MoPubInterstitial when trying to load"))

        }
    }

    override fun presentAd() {
        logger.verbose("presentAd")
        // Throws if neither loadAd nor reset has ever created an instance.
        interstitial!!.show()
    }

    override fun reset() {
        logger.verbose("reset")

        // Swaps in a fresh, unloaded instance for the current activity, so isLoaded reports false
        // until the next load. The old one is detached and destroyed first.
        internalDestroy()
        interstitial = createAd(AdManager.instance().activity, tag)
    }

    override fun selfDestroy() {
        logger.verbose("selfDestroy")

        // Detaches and destroys the current instance without creating a replacement.
        internalDestroy()
    }

    // endregion
    // **********************************************************************************
    // region MoPub Specific Interface Implementations

    // InterstitialAdListener

    override fun onInterstitialLoaded(interstitial: MoPubInterstitial?) {
        logger.verbose("onInterstitialLoaded")

        // requestedNetwork is derived from definedNetwork and the shared InterstitialMediationInfo
        // is reset before the loader is notified, so the listener already sees both.
        requestedNetwork = MediationHelper.getInterstitialRequestedNetwork(definedNetwork)
        InterstitialMediationInfo.reset()

        adLoaderListener?.onNetworkFinishLoadAd(this)
    }

    override fun onInterstitialShown(interstitial: MoPubInterstitial?) {
        logger.verbose("onInterstitialShown")

        adViewerListener?.onNetworkAdOpened(this)
    }

    override fun onInterstitialFailed(interstitial: MoPubInterstitial?, errorCode: MoPubErrorCode?) {
        logger.verbose("onInterstitialFailed - [errorMsg = $errorCode]")

        // The failed instance is detached and destroyed before the error is reported.
        internalDestroy()

        adLoaderListener?.onNetworkFailedLoadAd(this, toAdRequestError(errorCode))
    }

    override fun onInterstitialDismissed(interstitial: MoPubInterstitial?) {
        logger.verbose("onInterstitialDismissed")

        adViewerListener?.onNetworkAdClosed(this)
    }

    override fun onInterstitialClicked(interstitial: MoPubInterstitial?) {
        logger.verbose("onInterstitialClicked")

        // A click is reported as leaving the application; no separate click event is sent.
        adViewerListener?.onNetworkAdLeaveApplication(this)
    }

    // endregion
    // **********************************************************************************
    // region Private

    private fun toAdRequestError(errorCode: MoPubErrorCode?): NetworkAdRequestError {
        // Only NO_FILL keeps its own error type. A null code becomes OTHER with "Unknown error",
        // and any other code becomes OTHER with the code's toString as its message.
        return when (errorCode) {
            null -> NetworkAdRequestError(NetworkAdRequestError.NetworkAdRequestErrorType.OTHER, "Unknown error")
            MoPubErrorCode.NO_FILL -> NetworkAdRequestError(NetworkAdRequestError.NetworkAdRequestErrorType.NO_FILL, "No Fill")
            else -> NetworkAdRequestError(NetworkAdRequestError.NetworkAdRequestErrorType.OTHER, errorCode.toString())
        }
    }

    private fun createAd(activity: Activity, tag: String): MoPubInterstitial {
        val interstitial = MoPubInterstitial(activity, tag)
        // Registering here means every instance this class creates reports back to this object.
        interstitial.setInterstitialAdListener(this)

        return interstitial
    }

    private fun internalDestroy() {
        // The listener is cleared before destroy, so no callback from the discarded instance is
        // delivered here.
        interstitial?.setInterstitialAdListener(null)
        interstitial?.destroy()
    }

    // endregion
}
