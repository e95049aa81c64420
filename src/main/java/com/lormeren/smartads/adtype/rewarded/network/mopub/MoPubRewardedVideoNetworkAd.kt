/*
 * Adapts MoPub rewarded videos to the SDK's rewarded network-ad contract. loadAd registers this
 * instance with MoPubRewardedVideoRouter under its tag, which is used as the MoPub ad unit id, and
 * requests a load. The router then routes MoPub callbacks for that id back to the listener methods
 * here, which turn them into adLoaderListener and adViewerListener calls. hasVideoPlayed carries
 * the completion event over to the close event, and hasMediationInfoConfigured limits the
 * mediation update to once per load. adLoaderListener must be set before loadAd, and selfDestroy
 * drops the router subscription.
 */
package com.lormeren.smartads.adtype.rewarded.network.mopub

import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.adtype.AdType
import com.lormeren.smartads.adtype.rewarded.RewardedMediationInfo
import com.lormeren.smartads.adtype.rewarded.network.AbstractRewardedVideoNetworkAd
import com.lormeren.smartads.adtype.rewarded.presenter.RewardNetworkAdViewerListener
import com.lormeren.smartads.helper.MediationHelper
import com.lormeren.smartads.log.NetworkAdLogger
import com.lormeren.smartads.networkAd.NetworkAd
import com.lormeren.smartads.networkAd.NetworkAdLoaderListener
import com.lormeren.smartads.networkAd.NetworkAdPresentationError
import com.lormeren.smartads.networkAd.NetworkAdRequestError
import com.mopub.mobileads.MoPubErrorCode

internal class MoPubRewardedVideoNetworkAd(level: Int, adUnitId: String, rewardedViewerListener: RewardNetworkAdViewerListener):
        AbstractRewardedVideoNetworkAd(level, adUnitId, Network.MOPUB, rewardedViewerListener),
        MoPubRewardedVideoRouterListener {

    private val logger = NetworkAdLogger(javaClass.simpleName, AdType.REWARDED_VIDEO.value, this)

    /**
     * Cleared by every loadAd and set by the first load success after it, so updateMediationInfo
     * does its work once per load request.
     */
    private var hasMediationInfoConfigured = false
    /**
     * Set by the completion callback and read, then cleared, by the close callback; it decides
     * whether closing reports a reward or a plain close.
     */
    private var hasVideoPlayed = false

    init {
        logger.verbose("Creating MoPubRewardedVideoNetworkAd")
    }

    /**
     * Always true, so no setup step is needed before loadAd.
     */
    override val isInitialized: Boolean get() {
        return true
    }

    /**
     * Asks MoPub directly whether a video is cached for this tag, so the answer follows MoPub's
     * state and not a flag kept here.
     */
    override val isLoaded: Boolean get() =
        MoPubRewardedVideoRouter.isReady(tag)

    /**
     * With no loader listener it throws before subscribing, so no request is ever sent to MoPub.
     */
    override fun loadAd() {
        if (adLoaderListener == null) {
            logger.error("No listener configured")
            throw UnsupportedOperationException("No loader listener configured.")
        }

        // Clearing the flag before the request lets the next load success refresh the mediation
        // info.
        resetMediationConfigSignal()

        logger.verbose("loadAd")
        MoPubRewardedVideoRouter.subscribeAndLoadRewardedVideo(tag, this)
    }

    override fun presentAd() {
        logger.verbose("presentAd")

        // A false result means MoPub held no video for the tag; this is reported to the viewer as
        // an AD_ERROR instead of being thrown.
        if (!MoPubRewardedVideoRouter.presentVideoAd(tag)) {
            logger.error("Rewarded video not found")
            adViewerListener?.onNetworkAdPlaybackError(this, NetworkAdPresentationError(
                NetworkAdPresentationError.NetworkAdPresentationErrorType.AD_ERROR,"Rewarded video not found"))
        }
    }

    /**
     * pause, resume and reset only log and leave MoPub's state alone.
     */
    override fun pause() {
        logger.verbose("pause")
    }

    override fun resume() {
        logger.verbose("resume")
    }

    override fun reset() {
        logger.verbose("reset - A MoPub RewardedVideo ad cannot be reset")
    }

    override fun selfDestroy() {
        logger.verbose("selfDestroy")
        // Later MoPub events for this tag are then dropped by the router; MoPub itself is not
        // told.
        MoPubRewardedVideoRouter.unsubscribe(tag)
    }

    /*
    MoPubRewardedVideoRouterListener implementation
     */

    override fun onRewardedVideoLoadSuccess() {
        logger.verbose("onRewardedVideoLoadSuccess")

        // Failures in the mediation update or in the listener are caught and logged, so they do
        // not reach the MoPub callback that called in.
        try {
            updateMediationInfo()
            adLoaderListener?.onNetworkFinishLoadAd(this)
        } catch (e: Exception) {
            logger.error("Error running onRewardedVideoLoadSuccess - [errorMsg = ${e.message}]")
        }
    }

    override fun onRewardedVideoLoadFailure(errorCode: MoPubErrorCode) {
        logger.verbose("onRewardedVideoLoadFailure - [Error code = ${errorCode.name}] [errorMsg = $errorCode]")
        try {
            adLoaderListener?.onNetworkFailedLoadAd(this, toAdRequestError(errorCode))
        } catch (e: Exception) {
            logger.error("Error running onRewardedVideoLoadFailure - [errorMsg = ${e.message}]")
        }    }

    override fun onRewardedVideoStarted() {
        logger.verbose("onRewardedVideoStarted")
        adViewerListener?.onNetworkAdOpened(this)
    }

    override fun onRewardedVideoClicked() {
        logger.verbose("onRewardedVideoClicked")
        adViewerListener?.onNetworkAdLeaveApplication(this)
    }

    /**
     * Amount and name are only logged; the reward is reported later, when the ad closes.
     */
    override fun onRewardedVideoCompleted(rewardAmount: Int, rewardName: String) {
        logger.verbose("onRewardedVideoCompleted - [rewardName = $rewardName] [rewardAmount = $rewardAmount]")
        hasVideoPlayed = true
    }

    /**
     * Example: completed then closed gives onNetworkAdRewarded(this, null, 0); closed without
     * completion gives onNetworkAdClosed.
     */
    override fun onRewardedVideoClosed() {
        logger.verbose("onRewardedVideoClosed")
        if (!hasVideoPlayed)
            adViewerListener?.onNetworkAdClosed(this)
        else
            adViewerListener?.onNetworkAdRewarded(this, null, 0)

        // Clearing here means the next showing must complete again to earn a reward.
        hasVideoPlayed = false
    }

    override fun onRewardedVideoPlaybackError(errorCode: MoPubErrorCode) {
        logger.error("onRewardedVideoPlaybackError - [errorCode = ${errorCode.name}]")
        adViewerListener?.onNetworkAdPlaybackError(this, NetworkAdPresentationError(
            NetworkAdPresentationError.NetworkAdPresentationErrorType.AD_ERROR, errorCode.toString()))
    }

    private fun resetMediationConfigSignal() {
        hasMediationInfoConfigured = false
    }

    private fun updateMediationInfo() {
        if (!hasMediationInfoConfigured) {
            hasMediationInfoConfigured = true
            requestedNetwork = MediationHelper.getRewardedRequestedNetwork(definedNetwork)
            logger.verbose("Updating mediation info")
            RewardedMediationInfo.reset()
        }
    }

    /**
     * NO_FILL maps to the NO_FILL type; every other code maps to OTHER, with the code's text as
     * the message.
     */
    internal fun toAdRequestError(errorCode: MoPubErrorCode): NetworkAdRequestError = when (errorCode) {
            MoPubErrorCode.NO_FILL -> NetworkAdRequestError(
                NetworkAdRequestError.NetworkAdRequestErrorType.NO_FILL, "No Fill")
            else -> NetworkAdRequestError(
                NetworkAdRequestError.NetworkAdRequestErrorType.OTHER, errorCode.toString())
        }
}
