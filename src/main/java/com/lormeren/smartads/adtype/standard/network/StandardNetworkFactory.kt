/*
 * Maps a provider network name to that provider's standard ad and wraps it in an
 * InterceptableNetworkAd built with the given interceptors, so every ad returned goes through the
 * same interceptor list. The name is first resolved to a Network value. All supported branches
 * pass the level, the tag and the viewer listener to the provider class, except the test network,
 * which takes its tag from tagConfig. Networks listed as unsupported, and any other value, throw
 * UnsupportedAdNetworkException for AdType.STANDARD.
 */
package com.lormeren.smartads.adtype.standard.network

import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.adtype.AdType
import com.lormeren.smartads.adtype.standard.network.googleAd.AdManagerStandardNetworkAd
import com.lormeren.smartads.adtype.standard.network.googleAd.AdMobStandardNetworkAd
import com.lormeren.smartads.adtype.standard.network.googleAd.AdxStandardNetworkAd
import com.lormeren.smartads.common.exception.UnsupportedAdNetworkException
import com.lormeren.smartads.networkAd.NetworkAd
import com.lormeren.smartads.networkAd.NetworkAdViewerListener
import com.lormeren.smartads.networkAd.interceptor.InterceptableNetworkAd
import com.lormeren.smartads.networkAd.interceptor.NetworkAdInterceptor
import java.security.InvalidParameterException

/**
 * Creates STANDARD [NetworkAd] instances for the supported provider networks
 */
object StandardNetworkFactory {
    /**
     * @param networkName name of Standard ad Provider defined
     * @param tag The tag for the network
     * @param tagConfig Extra config to be used (mainly for testing, it holds the tag of the test network)
     * @param level ad level
     * @param interceptors list of [NetworkAdInterceptor]
     * @return the STANDARD [NetworkAd] wrapped with the interceptors
     */
    fun createStandardNetworkAd(
        networkName: String, level: Int, tag: String, tagConfig: Map<String, String>? = null,
        interceptors: List<NetworkAdInterceptor>, viewerListener: NetworkAdViewerListener
    ): NetworkAd {
        // Every branch below dispatches on this resolved value, and network.value is what appears
        // in the exception messages.
        val network = Network.withName(networkName)
        return when (network) {
            Network.ADMOB -> InterceptableNetworkAd(AdMobStandardNetworkAd(level, tag, viewerListener), interceptors)
            Network.MOPUB -> InterceptableNetworkAd(MoPubStandardNetworkAd(level, tag, viewerListener), interceptors)
            Network.AUDIENCE_NETWORK -> InterceptableNetworkAd(FANStandardNetworkAd(level, tag, viewerListener), interceptors)
            Network.AD_MANAGER -> InterceptableNetworkAd(
                AdManagerStandardNetworkAd(
                    level,
                    tag,
                    viewerListener
                ),
                interceptors
            )
            Network.ADX -> InterceptableNetworkAd(AdxStandardNetworkAd(level, tag, viewerListener), interceptors)
            Network.APPLOVIN -> InterceptableNetworkAd(AppLovinStandardNetworkAd(level, tag, viewerListener), interceptors)
            // The test network ignores the tag parameter and uses tagConfig["tag"] instead, also
            // passing the whole map to the ad. For example, tagConfig = {"tag" to "t1"} builds the
            // ad with tag "t1", while a null map or a map without a "tag" key throws
            // InvalidParameterException.
            Network.LORMEREN_TEST -> {
                val tagToUse = tagConfig?.get("tag")
                if (tagConfig != null && tagToUse != null) {
                    InterceptableNetworkAd(
                        LormerenTestStandardNetworkAd(
                            level,
                            tagToUse,
                            tagConfig,
                            viewerListener
                        ),
                        interceptors
                    )
                } else {
                    throw InvalidParameterException("Tag config is not defined for ${network.value} STANDARD")
                }
            }
            // These networks are rejected explicitly for STANDARD. The result is the same
            // exception the else branch throws for any other network.
            Network.CHARTBOOST_PUBLISHER, Network.VUNGLE, Network.UNITY_ADS,
            Network.AD_COLONY, Network.IRON_SOURCE -> throw UnsupportedAdNetworkException(
                network.value,
                AdType.STANDARD
            )
            else -> throw UnsupportedAdNetworkException(network.value, AdType.STANDARD)
        }
    }
}
