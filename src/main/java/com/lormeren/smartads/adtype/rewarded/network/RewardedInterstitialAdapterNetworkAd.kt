package com.lormeren.smartads.adtype.rewarded.network

import com.lormeren.smartads.adremote.model.BannerType
import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.adtype.AdType
import com.lormeren.smartads.adtype.interstitial.network.FANInterstitialNetworkAd
import com.lormeren.smartads.adtype.interstitial.network.MoPubInterstitialNetworkAd
import com.lormeren.smartads.adtype.interstitial.network.googleAd.AdMobInterstitialNetworkAd
import com.lormeren.smartads.adtype.interstitial.network.googleAd.AdxInterstitialNetworkAd
import com.lormeren.smartads.adtype.rewarded.RewardedMediationInfo
import com.lormeren.smartads.adtype.rewarded.presenter.RewardNetworkAdViewerListener
import com.lormeren.smartads.common.exception.UnsupportedAdNetworkException
import com.lormeren.smartads.helper.MediationHelper
import com.lormeren.smartads.log.NetworkAdLogger
import com.lormeren.smartads.networkAd.NetworkAd
import com.lormeren.smartads.networkAd.NetworkAdLoaderListener
import com.lormeren.smartads.networkAd.NetworkAdRequestError
import com.lormeren.smartads.networkAd.NetworkAdViewerListener

/**
 * Class responsible for adapting Interstitial behavior for AdInstance
 * be able to manage Rewarded Video display.
 */
internal class RewardedInterstitialAdapterNetworkAd(
    level: Int,
    adUnitId: String,
    definedAdNetwork: Network,
    rewardedViewerListener: RewardNetworkAdViewerListener,
    adFormat: BannerType
) : AbstractRewardedVideoNetworkAd(
    level, adUnitId, definedAdNetwork,
    rewardedViewerListener
), NetworkAdLoaderListener,
    NetworkAdViewerListener {

    /**
     * Holds the factory's format, REWARDED_INTERSTITIAL or INTERSTITIAL_ADAPTED_FOR_REWARDED, so
     * callers can tell this wrapper from a native rewarded video.
     */
    override var bannerType: BannerType = adFormat

    private var interstitialAdapted: NetworkAd

    /**
     * True between the wrapped ad opening and closing. On close it decides whether the listener
     * hears "closed" or "rewarded".
     */
    private var hasVideoPlayed = false
    private var hasMediationInfoConfigured = false

    override val isInitialized: Boolean
        get() = true

    private val logger: NetworkAdLogger = NetworkAdLogger(
        this::class.java.simpleName,
        AdType.REWARDED_VIDEO.value, this
    )

    init {
        logger.verbose("Creating RewardedInterstitialAdapterNetworkAd")
        // Throws UnsupportedAdNetworkException for networks without an interstitial
        // implementation, so construction itself fails. It runs after the superclass is built, so
        // definedNetwork is already set.
        interstitialAdapted =
            createNetworkAd(level, adUnitId, this)
    }

    /**
     * Identify the needed Ad network and create an instance of the NetworkAd.
     *
     * @param level          Ad Instance level in the waterfall.
     * @param adUnitId       Ad instance adUnitId or placement to be used.
     * @return a [NetworkAd] to represent the ad into the correct ad network.
     */
    private fun retrieveNetworkAd(level: Int, adUnitId: String): NetworkAd {
        // Only these four networks have interstitial implementations. Every other network throws.
        return when (definedNetwork) {
            Network.ADMOB -> AdMobInterstitialNetworkAd(level, adUnitId, this)
            Network.ADX -> AdxInterstitialNetworkAd(level, adUnitId, this)
            Network.MOPUB -> MoPubInterstitialNetworkAd(level, adUnitId, this)
            Network.AUDIENCE_NETWORK -> FANInterstitialNetworkAd(level, adUnitId, this)

            Network.APPLOVIN,
            Network.VUNGLE,
            Network.AD_COLONY,
            Network.IRON_SOURCE,
            Network.UNITY_ADS -> throw UnsupportedAdNetworkException(
                definedNetwork.value,
                AdType.REWARDED_INTERSTITIAL
            )
            else -> throw UnsupportedAdNetworkException(
                definedNetwork.value,
                AdType.REWARDED_INTERSTITIAL
            )
        }
    }

    /**
     * [NetworkAd] override methods
     */
    override val isLoaded get() = interstitialAdapted.isLoaded

    override fun loadAd() {
        logger.verbose("loadAd")
        // Results are only forwarded through adLoaderListener, so loading without one would lose
        // the result.
        if (adLoaderListener == null) {
            logger.error("No listener configured")
            throw UnsupportedOperationException("No loader listener configured.")
        }

        // Cleared so that updateMediationInfo runs again on the first finished load.
        hasMediationInfoConfigured = false
        interstitialAdapted.loadAd()
    }

    override fun presentAd() {
        logger.verbose("presentAd")
        interstitialAdapted.presentAd()
    }

    override fun pause() {
        logger.verbose("pause")
        interstitialAdapted.pause()
    }

    override fun resume() {
        logger.verbose("resume")
        interstitialAdapted.resume()
    }

    override fun reset() {
        logger.verbose("reset")
        selfDestroy()
        // Builds a fresh wrapped ad for the same network and level. The destroyed one can no
        // longer reach this adapter.
        interstitialAdapted = createNetworkAd(
            level, tag, this
        )
    }

    override fun selfDestroy() {
        logger.verbose("selfDestroy")
        interstitialAdapted.selfDestroy()
        // Detaches the old ad so late load callbacks from it are not forwarded.
        interstitialAdapted.adLoaderListener = null
    }


    /**
     * [NetworkAdLoaderListener] implementation
     */

    override fun onNetworkFinishLoadAd(networkAd: NetworkAd) {
        logger.verbose("onNetworkFinishLoadAd")
        // Exceptions from the outer listener are logged here and do not propagate back into the
        // wrapped interstitial.
        try {
            // Runs before notifying, so requestedNetwork is already set when the listener handles
            // the finished load.
            updateMediationInfo()
            adLoaderListener?.onNetworkFinishLoadAd(this)
        } catch (e: Exception) {
            logger.error("Error loading ad - [errorMsg = ${e.message}]")
        }
    }

    override fun onNetworkFailedLoadAd(
        networkAd: NetworkAd,
        error: NetworkAdRequestError
    ) {
        logger.verbose("onAdFailedToLoad - [Error code = ${error.type}] [ErrorMsg = ${error.msg}]")
        try {
            adLoaderListener?.onNetworkFailedLoadAd(this, error)
        } catch (e: Exception) {
            logger.error("Error handling onAdFailedToLoad - [errorMsg = ${e.message}]")
        }
    }

    /***
     * [NetworkAdViewerListener] implementation
     */

    override fun onNetworkAdOpened(networkAd: NetworkAd) {
        logger.verbose("onAdOpened")
        adViewerListener?.onNetworkAdOpened(this)
        hasVideoPlayed = true
    }

    override fun onNetworkAdClosed(networkAd: NetworkAd) {
        logger.verbose("onAdClosed")
        // An interstitial has no reward callback. If it was opened, closing it is reported as a
        // reward with null and 0. Only a close without an open is reported as a plain close.
        if (!hasVideoPlayed) {
            // if the ad wasn't opened, let's announce the closed video.
            adViewerListener?.onNetworkAdClosed(this)
        } else {
            // On video finish
            adViewerListener?.onNetworkAdRewarded(this, null, 0)
        }
        // Cleared so the next presentation starts as "not played".
        hasVideoPlayed = false
    }

    override fun onNetworkAdLeaveApplication(networkAd: NetworkAd) {
        logger.verbose("onAdLeftApplication")
        adViewerListener?.onNetworkAdLeaveApplication(this)
    }

    /**
     * Update the mediation information once per load.
     * In this case, the Rewarded Video ad needs the requested network to know
     * which network is handling the current request.
     */
    private fun updateMediationInfo() {
        // Runs only once per load; loadAd clears the flag.
        if (!hasMediationInfoConfigured) {
            hasMediationInfoConfigured = true
            this.requestedNetwork =
                MediationHelper.getRewardedRequestedNetwork(definedNetwork)

            logger.verbose("Updating mediation info")
            RewardedMediationInfo.reset()
        }
    }

    /**
     * Create a network ad based on the network that will be used.
     *
     * @param level          Waterfall level.
     * @param adUnitId       Ad unit id that will be used to load the ad.
     * @param listener       Listener that will handle the NetworkAdLoaderListener callbacks.
     * @return Network Ad
     */
    private fun createNetworkAd(
        level: Int,
        adUnitId: String,
        listener: NetworkAdLoaderListener
    ): NetworkAd {
        val networkAd = retrieveNetworkAd(level, adUnitId)
        // The listener is set before the ad is returned, so loads started by the caller report to
        // this adapter.
        networkAd.adLoaderListener = listener
        return networkAd
    }

}
