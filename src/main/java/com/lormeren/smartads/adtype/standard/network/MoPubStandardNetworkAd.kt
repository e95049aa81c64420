/*
 * Wraps a MoPubView banner as a standard network ad for mediation. A FrameLayout container is
 * built once at construction and returned as view. Each loadAd first tears down the previous
 * banner with selfDestroy. It then creates a new MoPubView that uses tag as the ad unit id and
 * this object as its BannerAdListener, and starts loading. onBannerLoaded moves the banner into
 * the container and tells adLoaderListener. onBannerFailed turns the MoPubErrorCode into a
 * NetworkAdRequestError. isAdReady is set only on a successful load and cleared in selfDestroy, so
 * isLoaded is false from the start of each load until it succeeds.
 */
package com.lormeren.smartads.adtype.standard.network

import android.app.Activity
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.lormeren.smartads.AdManager
import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.adtype.AdType
import com.lormeren.smartads.adtype.standard.StandardMediationInfo
import com.lormeren.smartads.helper.MediationHelper
import com.lormeren.smartads.log.NetworkAdLogger
import com.lormeren.smartads.networkAd.NetworkAdRequestError
import com.lormeren.smartads.networkAd.NetworkAdViewerListener
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubView

class MoPubStandardNetworkAd(level: Int, adUnitId: String, viewerListener: NetworkAdViewerListener) : AbstractStandardNetworkAd(level, adUnitId, Network.MOPUB, viewerListener), MoPubView.BannerAdListener {
    /**
     * Replaced on every load; selfDestroy does not null it, so the last banner stays referenced
     * after teardown.
     */
    private var moPubView: MoPubView? = null
    private val logger: NetworkAdLogger = NetworkAdLogger(this.javaClass.simpleName, AdType.STANDARD.value, this)
    private val parentView: View
    private var isAdReady: Boolean = false

    override val isInitialized: Boolean = true

    override val view: View
        get() = parentView

    /**
     * Built from the current banner's left and top and its ad width and height; before the first
     * load there is no banner, so it is an empty RectF.
     */
    override val size: RectF
        get() = moPubView?.let {
            RectF(it.left.toFloat(), it.top.toFloat(), it.adWidth.toFloat(), it.adHeight.toFloat())
        } ?: RectF()

    override val isLoaded: Boolean
        get() = isAdReady

    init {
        logger.verbose("Creating MoPubStandard")

        val activity = AdManager.instance().activity
        parentView = createFrameView(activity)
    }

    override fun loadAd() {
        logger.verbose("loadAd")
        val activity = AdManager.instance().activity
        // Each load replaces moPubView; the earlier banner is destroyed and removed first.
        selfDestroy()
        moPubView = createAdView(activity, tag, this)
        if (moPubView != null) {
            moPubView!!.loadAd()
        } else {
            adLoaderListener?.onNetworkFailedLoadAd(this@MoPubStandardNetworkAd, NetworkAdRequestError(NetworkAdRequestError.NetworkAdRequestErrorType.OTHER,
                    "Could not instantiate MoPubStandard when trying to load"))
        }
    }

    /**
     * For this network reset only runs selfDestroy, which clears the ready flag.
     */
    override fun reset() {
        logger.verbose("reset")
        selfDestroy()
    }

    override fun selfDestroy() {
        logger.verbose("selfDestroy")

        // Cleared first, so isLoaded is false even while the old banner is still being torn down.
        isAdReady = false
        moPubView?.visibility = View.GONE
        // The listener is removed before destroy, so the old banner no longer refers back to this
        // object.
        moPubView?.bannerAdListener = null
        moPubView?.destroy()
        (parentView as? ViewGroup)?.removeView(moPubView)
    }

    override fun onBannerLoaded(banner: MoPubView) {
        // Logs the hash codes of the field and of the callback's banner, so a callback from an
        // earlier banner can be told apart from the current one.
        logger.verbose("onBannerLoaded - moPubView:" + moPubView?.hashCode() + "; banner" + banner.hashCode())
        isAdReady = true

        // A View can have only one parent, so a banner attached elsewhere is detached first; if it
        // is already in parentView, the callback is a repeat and is ignored.
        if (banner.parent != null) {
            if (banner.parent !== this@MoPubStandardNetworkAd.parentView) {
                logger.warn("onBannerLoaded - Banner loaded already has a parent. Removing it... [parent = " + banner.parent + "]")

                (banner.parent as ViewGroup).removeView(banner)
            } else {
                logger.warn("onBannerLoaded - Banner loaded already added to the view. Duplicated onBannerLoaded. Returning...")
                return
            }
        }

        // createFrameView always returns a FrameLayout, so this branch is the normal path and the
        // check smart-casts parentView for addView.
        if (parentView is FrameLayout) {
            parentView.addView(banner)
            requestedNetwork = MediationHelper.getStandardRequestedNetwork(definedNetwork)
            StandardMediationInfo.reset()
            adLoaderListener?.onNetworkFinishLoadAd(this@MoPubStandardNetworkAd)
        } else {
            adLoaderListener?.onNetworkFailedLoadAd(this@MoPubStandardNetworkAd,
                    NetworkAdRequestError(NetworkAdRequestError.NetworkAdRequestErrorType.OTHER, "Unexpected behavior of MoPubStandardNetworkAd view."))
        }
    }

    override fun onBannerFailed(banner: MoPubView, errorCode: MoPubErrorCode) {
        logger.verbose("onBannerFailed - [error message = " + errorCode + "]  - moPubView:" + moPubView?.hashCode() + "; banner" + banner.hashCode())
        // Destroys the current field, which may not be the banner passed in; isAdReady is already
        // false because loadAd ran selfDestroy.
        moPubView?.destroy()
        adLoaderListener?.onNetworkFailedLoadAd(this@MoPubStandardNetworkAd, toAdRequestError(errorCode))
    }

    override fun onBannerClicked(banner: MoPubView) {
        logger.verbose("onBannerClicked")
        // A click is reported to the viewer as the ad being opened.
        adViewerListener?.onNetworkAdOpened(this@MoPubStandardNetworkAd)
    }

    /**
     * Expand and collapse are only logged and are not passed on.
     */
    override fun onBannerExpanded(banner: MoPubView) {
        logger.verbose("onBannerExpanded")
    }

    override fun onBannerCollapsed(banner: MoPubView) {
        logger.verbose("onBannerCollapsed")
    }

    private fun createFrameView(activity: Activity): View {
        val frameLayout = FrameLayout(activity)
        frameLayout.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        return frameLayout
    }

    private fun createAdView(activity: Activity, tag: String, listener: MoPubView.BannerAdListener): MoPubView {
        val moPubView = MoPubView(activity)
        // The tag given by loadAd becomes the MoPub ad unit id.
        moPubView.adUnitId = tag
        moPubView.bannerAdListener = listener
        return moPubView
    }

    /**
     * Only NO_FILL gets its own error type; every other code becomes OTHER, with the code's
     * toString() text as the message.
     */
    private fun toAdRequestError(errorCode: MoPubErrorCode): NetworkAdRequestError {
        return when (errorCode) {
            MoPubErrorCode.NO_FILL -> NetworkAdRequestError(NetworkAdRequestError.NetworkAdRequestErrorType.NO_FILL, "No Fill")
            else -> NetworkAdRequestError(NetworkAdRequestError.NetworkAdRequestErrorType.OTHER, errorCode.toString())
        }
    }
}
