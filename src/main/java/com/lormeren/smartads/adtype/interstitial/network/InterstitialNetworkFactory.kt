/*
 * Maps a network name to the matching interstitial network ad and wraps it so the given
 * interceptors apply. Each branch passes level, tag and viewer listener straight to that network's
 * constructor; only the test network takes its settings from tagConfig instead of tag. A name that
 * resolves to no listed network ends in an exception instead of a result.
 */
package com.lormeren.smartads.adtype.interstitial.network

import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.adtype.AdType
import com.lormeren.smartads.adtype.interstitial.network.googleAd.AdManagerInterstitialNetworkAd
import com.lormeren.smartads.adtype.interstitial.network.googleAd.AdMobInterstitialNetworkAd
import com.lormeren.smartads.adtype.interstitial.network.googleAd.AdxInterstitialNetworkAd
import com.lormeren.smartads.common.exception.UnsupportedAdNetworkException
import com.lormeren.smartads.networkAd.NetworkAd
import com.lormeren.smartads.networkAd.NetworkAdViewerListener
import com.lormeren.smartads.networkAd.interceptor.InterceptableNetworkAd
import com.lormeren.smartads.networkAd.interceptor.NetworkAdInterceptor

import java.security.InvalidParameterException

/**
 * Keeps no state, so each call builds a new ad object and nothing is cached between calls.
 */
object InterstitialNetworkFactory {

    /**
     * Every returned ad is wrapped in InterceptableNetworkAd with the given interceptors.
     * tagConfig is read only for LORMEREN_TEST.
     */
    @Throws(UnsupportedAdNetworkException::class)
    fun createInterstitialNetworkAd(networkName: String,
                                    level: Int,
                                    tag: String,
                                    tagConfig: Map<String, String>? = null,
                                    interceptors: List<NetworkAdInterceptor>,
                                    viewerListener: NetworkAdViewerListener): NetworkAd {
        // Resolves the string to a Network constant; the when below dispatches on that constant,
        // not on the raw string.
        val network = Network.withName(networkName)
        return when (network) {
            // For the Google networks the tag is passed on unchanged, and each network class reads
            // it in its own format.
            Network.ADMOB -> InterceptableNetworkAd(AdMobInterstitialNetworkAd(level, tag, viewerListener), interceptors)
            Network.ADX -> InterceptableNetworkAd(AdxInterstitialNetworkAd(level, tag, viewerListener), interceptors)
            Network.AD_MANAGER -> InterceptableNetworkAd(AdManagerInterstitialNetworkAd(level, tag, viewerListener), interceptors)
            Network.AUDIENCE_NETWORK -> InterceptableNetworkAd(FANInterstitialNetworkAd(level, tag, viewerListener), interceptors)
            // The MoPub class uses the tag as its ad unit id.
            Network.MOPUB -> InterceptableNetworkAd(MoPubInterstitialNetworkAd(level, tag, viewerListener), interceptors)
            Network.APPLOVIN -> InterceptableNetworkAd(AppLovinInterstitialNetworkAd(level, tag, viewerListener), interceptors)
            Network.UNITY_ADS -> InterceptableNetworkAd(UnityAdsInterstitialNetworkAd(level, tag, viewerListener), interceptors)
            // The IronSource class expects the tag to be a query string that carries an
            // instanceId.
            Network.IRON_SOURCE -> InterceptableNetworkAd(IronSourceInterstitialNetworkAd(level, tag, viewerListener), interceptors)
            Network.VUNGLE -> InterceptableNetworkAd(VungleInterstitialNetworkAd(level, tag, viewerListener), interceptors)
            // The test network ignores the tag argument: it uses the "tag" entry of tagConfig and
            // also receives the whole map.
            Network.LORMEREN_TEST -> {
                val interceptableNetworkAd = tagConfig?.let {
                    // A map without a "tag" key makes the let yield null, which is handled the
                    // same way as a missing tagConfig.
                    val tagConfigTag = it["tag"] ?: return@let null
                    InterceptableNetworkAd(
                        LormerenTestInterstitialNetworkAd(level, tagConfigTag, it, viewerListener),
                        interceptors
                    )
                }
                // Null here means tagConfig was null or had no "tag"; for example, tagConfig =
                // mapOf("x" to "1") reaches the throw below.
                if (interceptableNetworkAd != null) interceptableNetworkAd else {
                    throw InvalidParameterException("Tag config is not defined for ${network.value}")
                }
            }
            Network.CHARTBOOST_PUBLISHER -> {
                InterceptableNetworkAd(ChartboostInterstitialNetworkAd(level, tag, viewerListener), interceptors)
            }
            else -> throw UnsupportedAdNetworkException(network!!.value, AdType.INTERSTITIAL)
        }
    }
}
