/*
 * Wraps the LormerenTestAdStandard test banner as a standard network ad for mediation. The
 * constructor reads tuning values from config, using defaults for any missing key, and builds an
 * empty FrameLayout that is exposed as view for the whole life of the object. loadAd creates a new
 * LormerenTestAdStandard with those values and this object as its listener, then starts it. The
 * result arrives through the listener callbacks: a loaded banner is put inside the FrameLayout and
 * adLoaderListener is told; a failure is passed on as a NetworkAdRequestError. reset detaches and
 * destroys the test ad and clears the ready flag.
 */
package com.lormeren.smartads.adtype.standard.network

import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.lormeren.gazeustestad.sdk.LormerenTestAdStandard
import com.lormeren.smartads.AdManager
import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.adtype.AdType
import com.lormeren.smartads.adtype.standard.StandardMediationInfo
import com.lormeren.smartads.helper.MediationHelper
import com.lormeren.smartads.log.NetworkAdLogger
import com.lormeren.smartads.networkAd.NetworkAdRequestError
import com.lormeren.smartads.networkAd.NetworkAdViewerListener

class LormerenTestStandardNetworkAd(level: Int, adUnitId: String, val config: Map<String, String>,
                                  viewerListener: NetworkAdViewerListener) : AbstractStandardNetworkAd(level, adUnitId, Network.LORMEREN_TEST, viewerListener), LormerenTestAdStandard.StandardLormerenTestAdListener {
    private val logger = NetworkAdLogger(this.javaClass.simpleName, AdType.STANDARD.value,
            this)
    /**
     * Holds every loaded banner; it is created once in init, so callers can place it before any
     * load finishes.
     */
    private val parentView: View
    private var lormerenAd: LormerenTestAdStandard? = null
    /**
     * Set to true only in onAdLoaded and cleared only in reset; isLoaded reads it.
     */
    private var isAdReady: Boolean = false

    private val loadDelay: Long
    private val expirationTime: Long
    private val loadSuccessProbability: Int
    private val loadCallbackShouldBeFired: Boolean
    private val dismissCallbackProbability: Int
    private val presentationSuccessProbability: Int
    private val presentationCallbackShouldBeFired: Boolean
    private val skipLoad: Int

    override val isInitialized: Boolean = true

    /**
     * Always a new, empty RectF (all edges 0), whatever has loaded.
     */
    override val size: RectF
        get() = RectF()

    override val view: View
        get() = parentView

    override val isLoaded: Boolean
        get() = isAdReady

    init {
        // A key that is present but not numeric makes toLong()/toInt() throw
        // NumberFormatException, so construction fails instead of using the default.
        loadDelay = config["loadDelay"]?.toLong() ?: 1L
        expirationTime = config["expirationTime"]?.toLong() ?: 1800L
        loadSuccessProbability = config["loadSuccessProbability"]?.toInt() ?: 100
        // toBoolean() is true only for "true" in any case, so a value such as "yes" gives false
        // rather than the default true.
        loadCallbackShouldBeFired = config["loadCallbackShouldBeFired"]?.toBoolean() ?: true
        dismissCallbackProbability = config["dismissCallbackProbability"]?.toInt() ?: 100
        presentationSuccessProbability = config["presentationSuccessProbability"]?.toInt() ?: 100
        presentationCallbackShouldBeFired = config["presentationCallbackShouldBeFired"]?.toBoolean() ?: true
        skipLoad = config["skipLoad"]?.toInt() ?: 0

        logger.verbose("Creating LormerenStandard")

        // Runs last in init and needs AdManager's activity to be available when this object is
        // constructed.
        parentView = createView()
    }

    private fun createView(): View {
        val activity = AdManager.instance().activity
        val frameLayout = FrameLayout(activity)
        frameLayout.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)

        return frameLayout
    }

    override fun loadAd() {
        logger.verbose("loadAd")
        // Every load replaces lormerenAd with a new instance. The arguments are passed in
        // constructor order, which is not the order the fields are declared in.
        lormerenAd = LormerenTestAdStandard(AdManager.instance().activity, tag,
                loadDelay, expirationTime,
                dismissCallbackProbability,
                loadSuccessProbability,
                loadCallbackShouldBeFired,
                presentationSuccessProbability,
                presentationCallbackShouldBeFired,
                skipLoad,
                this)
        if (lormerenAd != null) {
            lormerenAd!!.load()
        } else {
            adLoaderListener?.onNetworkFailedLoadAd(this@LormerenTestStandardNetworkAd,
                    NetworkAdRequestError(NetworkAdRequestError.NetworkAdRequestErrorType.OTHER,
                            "Could not instantiate LormerenStandard when trying to load"))
        }
    }

    override fun selfDestroy() {
        logger.verbose("selfDestroy")
        // The listener is cleared before destroy, so the destroyed test ad no longer refers back
        // to this object.
        lormerenAd?.listener = null
        lormerenAd?.destroy()
    }

    override fun reset() {
        logger.verbose("reset")
        selfDestroy()
        // isAdReady is cleared after teardown, so isLoaded stays false until the next onAdLoaded.
        isAdReady = false
    }


    override fun onAdLoaded(banner: View) {
        // Set before the duplicate check, so a repeated callback still leaves the ad marked as
        // ready.
        isAdReady = true

        // A View can have only one parent, and addView would throw on a banner that is still
        // attached elsewhere, so it is first removed from any other parent.
        if (banner.parent != null) {
            if (banner.parent !== parentView) {
                logger.warn("onBannerLoaded - Banner loaded already has a parent. Removing it... [parent = " + banner.parent + "]")

                (banner.parent as ViewGroup).removeView(banner)
            } else {
                logger.warn("onBannerLoaded - Banner loaded already added to the parentView. Duplicated onBannerLoaded. Returning...")
                return
            }
        }

        // createView always returns a FrameLayout, so this check mainly lets the compiler
        // smart-cast parentView for addView.
        if (parentView is FrameLayout) {
            parentView.addView(banner)
            // The requested network is recorded and StandardMediationInfo is reset before the
            // loader is told, so both are up to date when onNetworkFinishLoadAd runs.
            requestedNetwork = MediationHelper.getStandardRequestedNetwork(definedNetwork)
            StandardMediationInfo.reset()
            adLoaderListener?.onNetworkFinishLoadAd(this@LormerenTestStandardNetworkAd)
        } else {
            adLoaderListener?.onNetworkFailedLoadAd(this@LormerenTestStandardNetworkAd, NetworkAdRequestError(NetworkAdRequestError.NetworkAdRequestErrorType.OTHER,
                    "Unexpected behavior of MoPubStandardNetworkAd parentView."))
        }
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        logger.verbose("onBannerFailed - [error code = $errorCode]")
        // Only the test ad is destroyed here; its listener and the lormerenAd reference stay, and
        // isAdReady is left as it was.
        lormerenAd?.destroy()
        adLoaderListener?.onNetworkFailedLoadAd(this@LormerenTestStandardNetworkAd,
                NetworkAdRequestError(NetworkAdRequestError.NetworkAdRequestErrorType.OTHER,
                        "Lormeren Standard Ad Error: $errorCode"))
    }

    override fun onAdClicked() {
        logger.verbose("onBannerClicked")
        // A click is reported to the viewer as the ad being opened.
        adViewerListener?.onNetworkAdOpened(this@LormerenTestStandardNetworkAd)
    }

    /**
     * Only logs; the viewer already hears about an open through onAdClicked.
     */
    override fun onAdOpened() {
        logger.verbose("onAdOpened")
    }

    override fun onAdClosed() {
        logger.verbose("onAdClosed")
        adViewerListener?.onNetworkAdClosed(this@LormerenTestStandardNetworkAd)
    }

    override fun onAdFailedToPresent() {
        // Only logs; no listener is told that presentation failed.
        logger.error("onAdFailedToPresent")
    }

}
