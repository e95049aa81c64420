/*
 * Routes ironSource demand-only interstitial and rewarded video ads by instance id through one
 * process-wide object that listens to the SDK for both ad kinds. Callers register an
 * InterstitialListener or RewardedListener per instance id, call initAsInterstitial or
 * initAsMediatedRewarded, then request and show. Which map holds the id decides which SDK call
 * request and show make. SDK callbacks are looked up in the matching map and forwarded, and
 * callbacks for ids with no listener are only logged.
 */
package com.lormeren.smartads.networkAd.manager.ironSource

import com.lormeren.smartads.AdManager
import com.lormeren.smartads.log.DefaultLogger
import com.lormeren.smartads.networkAd.NetworkAdRequestError
import com.lormeren.smartads.networkAd.manager.ironSource.IronSourceRouterListener.InterstitialListener
import com.lormeren.smartads.networkAd.manager.ironSource.IronSourceRouterListener.RewardedListener
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener

object IronSourceRouter : ISDemandOnlyInterstitialListener, ISDemandOnlyRewardedVideoListener {
    private val logger = DefaultLogger(IronSourceRouter::class.java.simpleName, "interstitial")
    var initialized: Boolean = false

    private val listenersInterstitial: HashMap<String, InterstitialListener?> = hashMapOf()
    private val listenersRewarded: HashMap<String, RewardedListener?> = hashMapOf()

    /**
     * Runs once, when the object is first used, so both SDK listeners are in place before any init
     * or load call made through this router.
     */
    init {
        IronSource.setISDemandOnlyInterstitialListener(this)
        IronSource.setISDemandOnlyRewardedVideoListener(this)
    }

    /**
     * Both public init methods share this; it never checks initialized, so each call runs SDK
     * initialization again. Consent is sent only when AdManager says GDPR consent is needed, and
     * it is true if the user consented or the caller allows personal data; for example, no consent
     * with canCollectPersonalInfo true still sends true.
     */
    private fun init(appKey: String, adUnit: IronSource.AD_UNIT, mediationType: String? = null, canCollectPersonalInfo: Boolean) {
        logger.verbose("ISRouter | initISRouter")
        initialized = true
        if (AdManager.instance().needsGDPRConsent()) {
            IronSource.setConsent(AdManager.instance().hasGDPRConsent() || canCollectPersonalInfo)
        }
        // Skipped when null, which is the case on the interstitial path.
        mediationType?.let(IronSource::setMediationType)
        // Reads the activity from AdManager, so AdManager must hold one before either init method
        // runs.
        IronSource.initISDemandOnly(AdManager.instance().activity, appKey, adUnit)
    }

    /**
     * The listener's type picks the map, and a listener that implements both interfaces lands only
     * in the interstitial map, because that branch is checked first. Registering the same id again
     * replaces the earlier listener in that map.
     */
    fun addListener(instanceId: String, listener: IronSourceRouterListener) {
        when (listener) {
            is InterstitialListener -> listenersInterstitial[instanceId] = listener
            is RewardedListener -> listenersRewarded[instanceId] = listener
            else -> logger.error("ISRouter | Invalid listener")
        }
    }

    /**
     * True if the id is ready as either kind of ad.
     */
    fun isAdReady(instanceId: String) = isInterstitialReady(instanceId) || isRewardedReady(instanceId)

    /**
     * The interstitial map is checked first, so an id registered in both maps is requested as an
     * interstitial, and show follows the same order.
     */
    fun request(instanceId: String) {
        when {
            listenersInterstitial.containsKey(instanceId) -> requestInterstitial(instanceId)
            listenersRewarded.containsKey(instanceId) -> requestRewarded(instanceId)
            else -> logger.error("ISRouter | No listener found for instance $instanceId")
        }
    }

    fun show(instanceId: String) {
        logger.verbose("ISRouter | show - [instanceId = $instanceId]")
        when {
            listenersInterstitial.containsKey(instanceId) -> {
                logger.verbose("ISRouter | showing interstitial")
                IronSource.showISDemandOnlyInterstitial(instanceId)
            }
            listenersRewarded.containsKey(instanceId) -> {
                logger.verbose("ISRouter | showing rewarded")
                IronSource.showISDemandOnlyRewardedVideo(instanceId)
            }
            else -> logger.error("ISRouter | No listener found for instance $instanceId")
        }
    }

    fun initAsInterstitial(appKey: String) {
        logger.verbose("ISRouter | as interstitial")
        init(appKey, IronSource.AD_UNIT.INTERSTITIAL, canCollectPersonalInfo = false)
    }

    private fun requestInterstitial(instanceId: String) {
        logger.verbose("ISRouter | requestInterstitial - [instanceId = $instanceId]")
        IronSource.loadISDemandOnlyInterstitial(instanceId)
    }

    /**
     * Map values are nullable, so this requires both the key and a non-null listener before asking
     * the SDK.
     */
    private fun isInterstitialReady(instanceId: String) = listenersInterstitial.containsKey(instanceId) &&
            null != listenersInterstitial[instanceId] &&
            IronSource.isISDemandOnlyInterstitialReady(instanceId)

    override fun onInterstitialAdReady(instanceId: String) {
        logger.verbose("ISRouter | onInterstitialAdReady(0) - [instanceId = $instanceId]")
        listenersInterstitial[instanceId]?.onAdLoaded()
    }

    override fun onInterstitialAdLoadFailed(instanceId: String, ironSourceError: IronSourceError) {
        logger.verbose("ISRouter | onInterstitialAdLoadFailed - [instanceId = $instanceId]")
        listenersInterstitial[instanceId]?.onAdFailedToLoad(
            NetworkAdRequestError(NetworkAdRequestError.NetworkAdRequestErrorType.OTHER,
                    ironSourceError.errorMessage))
    }

    override fun onInterstitialAdOpened(instanceId: String) {
        logger.verbose("ISRouter | onInterstitialAdOpened - [instanceId = $instanceId]")
        listenersInterstitial[instanceId]?.onAdOpened()
    }

    override fun onInterstitialAdClosed(instanceId: String) {
        logger.verbose("ISRouter | onInterstitialAdClosed - [instanceId = $instanceId]")
        listenersInterstitial[instanceId]?.onAdClosed()
    }

    /**
     * Interstitial show success and show failure are only logged, and no listener is told about
     * either.
     */
    override fun onInterstitialAdShowSucceeded(instanceId: String) {
        logger.verbose("ISRouter | onInterstitialAdShowSucceeded - [instanceId = $instanceId]")
    }

    override fun onInterstitialAdShowFailed(instanceId: String, ironSourceError: IronSourceError) {
        logger.error("ISRouter | onInterstitialAdShowFailed - [instanceId = $instanceId] [error: $ironSourceError]")
    }

    override fun onInterstitialAdClicked(instanceId: String) {
        logger.verbose("ISRouter | onInterstitialAdShowSucceeded - [instanceId = $instanceId]")
        listenersInterstitial[instanceId]?.onAdLeftApplication()
    }

    // Rewarded container
    fun initAsMediatedRewarded(appKey: String, mediation: MediationName, canCollectPersonalInfo: Boolean) {
        logger.verbose("ISRouter | as rewarded")
        init(appKey, IronSource.AD_UNIT.REWARDED_VIDEO, mediation.name, canCollectPersonalInfo)
    }

    private fun requestRewarded(instanceId: String) {
        logger.verbose("ISRouter | requestInterstitial - [instanceId = $instanceId]")
        IronSource.loadISDemandOnlyInterstitial(instanceId)
    }

    private fun isRewardedReady(instanceId: String) = listenersRewarded.containsKey(instanceId) &&
            null != listenersRewarded[instanceId] &&
            IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId)

    override fun onRewardedVideoAdOpened(instanceId: String) {
        logger.verbose("ISRouter | onRewardedVideoAdOpened - [instanceId = $instanceId]")
        listenersRewarded[instanceId]?.onAdOpened()
    }

    override fun onRewardedVideoAdClosed(instanceId: String) {
        logger.verbose("ISRouter | onRewardedVideoAdClosed - [instanceId = $instanceId]")
        listenersRewarded[instanceId]?.onAdClosed()
    }

    /**
     * Only a change to available is reported, as loaded; a change to unavailable reaches no
     * listener.
     */
    override fun onRewardedVideoAvailabilityChanged(instanceId: String, isAvailable: Boolean) {
        logger.verbose("ISRouter | onRewardedVideoAvailabilityChanged - [instanceId = $instanceId] [isAvailable = $isAvailable]")
        if (isAvailable) {
            listenersRewarded[instanceId]?.onAdLoaded()
        }
    }

    /**
     * Passes the placement's name and reward amount as the listener's label and amount.
     */
    override fun onRewardedVideoAdRewarded(instanceId: String, placement: Placement) {
        logger.verbose("ISRouter | onRewardedVideoAdRewarded - [instanceId = $instanceId] [placement = $placement]")
        listenersRewarded[instanceId]?.onAdRewarded(placement.placementName, placement.rewardAmount)
    }

    override fun onRewardedVideoAdShowFailed(instanceId: String, ironSourceError: IronSourceError) {
        logger.verbose("ISRouter | onRewardedVideoAdShowFailed - [instanceId = $instanceId] [ironSourceError = ${ironSourceError.errorMessage}]")
        listenersRewarded[instanceId]?.onAdFailedToLoad(
                NetworkAdRequestError(NetworkAdRequestError.NetworkAdRequestErrorType.OTHER,
                        ironSourceError.errorMessage))
    }

    override fun onRewardedVideoAdClicked(instanceId: String, placement: Placement) {
        logger.verbose("ISRouter | onRewardedVideoAdClicked - [instanceId = $instanceId] [placement = $placement]")
        listenersRewarded[instanceId]?.onAdLeftApplication()
    }

    /**
     * MOPUB is the only value, and its name string becomes the SDK mediation type in
     * initAsMediatedRewarded.
     */
    enum class MediationName {
        MOPUB
    }
}
