/*
 * Turns configured network and banner type names into a rewarded NetworkAd. The banner type picks
 * the path: plain rewarded video goes to a per-network switch where only MoPub is built. Both
 * interstitial-style types are wrapped in RewardedInterstitialAdapterNetworkAd, whose own
 * constructor accepts AdMob, AdX, MoPub and Audience Network. Every other combination ends in
 * UnsupportedAdNetworkException.
 */
package com.lormeren.smartads.adtype.rewarded.network

import com.lormeren.smartads.adremote.model.BannerType
import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.adtype.AdType
import com.lormeren.smartads.adtype.rewarded.network.mopub.MoPubRewardedVideoNetworkAd
import com.lormeren.smartads.adtype.rewarded.presenter.RewardNetworkAdViewerListener
import com.lormeren.smartads.common.exception.UnsupportedAdNetworkException
import com.lormeren.smartads.networkAd.NetworkAd

/**
 * Creates the rewarded [NetworkAd] matching the configured network and banner type.
 */
object RewardedNetworkFactory {

    @Throws(UnsupportedAdNetworkException::class)
    fun createRewardedVideoNetworkAd(
        networkName: String,
        tag: String,
        bannerType: String,
        level: Int,
        rewardedViewerListener: RewardNetworkAdViewerListener
    ): NetworkAd {
        val network = Network.withName(networkName)
        val type = BannerType.getType(bannerType)
        // The resolved type is passed to the adapter as its bannerType, so the two
        // interstitial-style types stay distinguishable through that property even though they
        // share one wrapper class.
        return when (type) {
            BannerType.REWARDED_VIDEO -> createVideoRewardedNetworkAd(network, level, tag, rewardedViewerListener)

            // Interstitial ads are wrapped to behave as rewarded ones
            BannerType.REWARDED_INTERSTITIAL,
            BannerType.INTERSTITIAL_ADAPTED_FOR_REWARDED -> RewardedInterstitialAdapterNetworkAd(
                level, tag, network,
                rewardedViewerListener, type
            )

            // UNKNOWN and any other type are reported as AdType.REWARDED_VIDEO, while the adapter
            // reports its own unsupported networks as REWARDED_INTERSTITIAL.
            BannerType.UNKNOWN -> throw UnsupportedAdNetworkException(
                network.value,
                AdType.REWARDED_VIDEO
            )
            else -> throw UnsupportedAdNetworkException(
                network.value,
                AdType.REWARDED_VIDEO
            )
        }
    }

    /**
     * Only MoPub has a rewarded video implementation here, so AdMob and Audience Network are
     * rejected on this path even though the interstitial adapter supports them.
     */
    @Throws(UnsupportedAdNetworkException::class)
    private fun createVideoRewardedNetworkAd(
        network: Network,
        waterfallLevel: Int,
        tag: String,
        viewerListener: RewardNetworkAdViewerListener
    ): NetworkAd {
        return when (network) {
            Network.MOPUB -> MoPubRewardedVideoNetworkAd(waterfallLevel, tag, viewerListener)

            Network.ADMOB,
            Network.ADX,
            Network.AD_COLONY,
            Network.APPLOVIN,
            Network.AUDIENCE_NETWORK,
            Network.IRON_SOURCE,
            Network.UNITY_ADS,
            Network.VUNGLE -> throw UnsupportedAdNetworkException(
                network.value,
                AdType.REWARDED_VIDEO
            )
            else -> throw UnsupportedAdNetworkException(
                network.value,
                AdType.REWARDED_VIDEO
            )
        }
    }
}
