/*
 * Process-wide object that registers itself as MoPub's rewarded video listener and routes each
 * event, by ad unit id, to at most one subscribed listener. Network ads subscribe through
 * subscribeAndLoadRewardedVideo and leave through unsubscribe. Every per-id callback looks the id
 * up in the map and does nothing when no listener is found. Registration with MoPub happens on
 * first use of the object, so events from before that point never reach it.
 */
package com.lormeren.smartads.adtype.rewarded.network.mopub

import com.lormeren.smartads.adtype.AdType
import com.lormeren.smartads.log.DefaultLogger
import com.mopub.common.MoPubReward
import com.mopub.mobileads.MoPubErrorCode
import com.mopub.mobileads.MoPubRewardedVideoListener
import com.mopub.mobileads.MoPubRewardedVideos

internal object MoPubRewardedVideoRouter : MoPubRewardedVideoListener {

    private val logger = DefaultLogger(MoPubRewardedVideoRouter.javaClass.simpleName, AdType.REWARDED_VIDEO.value)

    /**
     * Holds one listener per ad unit id; a new subscriber for the same id replaces the old one.
     */
    var rewardedEventsListeners: HashMap<String, MoPubRewardedVideoRouterListener>

    init {
        MoPubRewardedVideos.setRewardedVideoListener(this)
        rewardedEventsListeners = HashMap()
    }

    fun isReady(adUnitId: String): Boolean = MoPubRewardedVideos.hasRewardedVideo(adUnitId)

    fun subscribeAndLoadRewardedVideo(adUnitId: String, listener: MoPubRewardedVideoRouterListener) {
        // Subscribing before the load request ensures the load callbacks find a listener.
        subscribe(adUnitId, listener)
        MoPubRewardedVideos.loadRewardedVideo(adUnitId)
    }

    private fun subscribe(adUnitId: String, listener: MoPubRewardedVideoRouterListener) {
        if (rewardedEventsListeners.containsKey(adUnitId)) {
            // The same instance again is a no-op; a different one takes over, and the previous
            // listener stops getting events for that id.
            if (rewardedEventsListeners[adUnitId] === listener)
                return

            unsubscribe(adUnitId)
        }

        rewardedEventsListeners[adUnitId] = listener
    }

    /**
     * Removing an id that is not subscribed does nothing.
     */
    fun unsubscribe(adUnitId: String) {
        if (rewardedEventsListeners.containsKey(adUnitId)) {
            rewardedEventsListeners.remove(adUnitId)
        }
    }

    /**
     * true only means a show was requested; playback problems arrive later through
     * onRewardedVideoPlaybackError.
     */
    fun presentVideoAd(adUnitId: String): Boolean {
        logger.verbose("Request to present videoAd with tag $adUnitId")
        return if (MoPubRewardedVideos.hasRewardedVideo(adUnitId)) {
            logger.verbose("MoPubRewardedVideos has ad available for tag $adUnitId")
            MoPubRewardedVideos.showRewardedVideo(adUnitId)
            true
        } else {
            logger.verbose("MoPubRewardedVideos doesn't have ad available for tag $adUnitId")
            false
        }
    }

    /**
     * Events for ids with no listener are dropped silently.
     */
    override fun onRewardedVideoLoadSuccess(adUnitId: String) {
        rewardedEventsListeners[adUnitId]?.onRewardedVideoLoadSuccess()
    }

    override fun onRewardedVideoLoadFailure(adUnitId: String, errorCode: MoPubErrorCode) {
        logger.verbose("onRewardedVideoLoadFailure for tag $adUnitId")
        rewardedEventsListeners[adUnitId]?.onRewardedVideoLoadFailure(errorCode)
    }

    override fun onRewardedVideoStarted(adUnitId: String) {
        rewardedEventsListeners[adUnitId]?.onRewardedVideoStarted()
    }

    override fun onRewardedVideoPlaybackError(adUnitId: String, errorCode: MoPubErrorCode) {
        rewardedEventsListeners[adUnitId]?.onRewardedVideoPlaybackError(errorCode)
    }

    override fun onRewardedVideoClicked(adUnitId: String) {
        rewardedEventsListeners[adUnitId]?.onRewardedVideoClicked()
    }

    override fun onRewardedVideoClosed(adUnitId: String) {
        rewardedEventsListeners[adUnitId]?.onRewardedVideoClosed()
    }

    /**
     * Example: with ids {A, B} and only B subscribed, B gets the reward; if both are subscribed,
     * the set's iteration order decides, and return ends the loop.
     */
    override fun onRewardedVideoCompleted(adUnitIds: MutableSet<String>, reward: MoPubReward) {
        val amount = reward.amount
        val label: String = reward.label
        // Only the first subscribed ad unit receives the reward
        for (adUnitId in adUnitIds) {
            rewardedEventsListeners[adUnitId]?.let {
                it.onRewardedVideoCompleted(amount, label)
                return
            }
        }
    }
}
