/*
 * Turns per-network configuration into NetworkAd instances and assembles the interceptor chain
 * they are given. createNetworkAds walks parallel lists of network names, tags and optional banner
 * types by index. It hands each entry to createNetworkAd, which picks the factory for the ad type
 * and catches UnsupportedAdNetworkException, so an unsupported network is only logged and left
 * out. buildNetworkAdInterceptorList is separate: it puts the built-in request counter and timeout
 * controllers ahead of caller-supplied interceptors, producing the kind of list createNetworkAds
 * takes.
 */
package com.lormeren.smartads.helper

import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.adremote.model.NetworkRequestCounterConfig
import com.lormeren.smartads.adtype.AdType
import com.lormeren.smartads.adtype.interstitial.network.InterstitialNetworkFactory
import com.lormeren.smartads.adtype.rewarded.network.RewardedNetworkFactory
import com.lormeren.smartads.adtype.rewarded.presenter.RewardNetworkAdViewerListener
import com.lormeren.smartads.adtype.standard.network.StandardNetworkFactory
import com.lormeren.smartads.common.exception.UnsupportedAdNetworkException
import com.lormeren.smartads.log.SmartAdsLogger
import com.lormeren.smartads.networkAd.NetworkAd
import com.lormeren.smartads.networkAd.NetworkAdViewerListener
import com.lormeren.smartads.networkAd.interceptor.NetworkAdInterceptor
import com.lormeren.smartads.networkAd.interceptor.impl.NetworkRequestCounterController
import com.lormeren.smartads.networkAd.interceptor.impl.NetworkRequestTimeoutController

class ControllerHelper {

    companion object {
        /**
         * Initializes the specified networks of respective ad type and return them.
         * @param networks List of network identifiers to be initialized.
         */
        fun createNetworkAds(
            adType: AdType,
            networks: List<String>,
            tags: List<String>,
            interceptors: List<NetworkAdInterceptor>,
            viewerListener: NetworkAdViewerListener,
            bannerTypes: List<String>? = null,
            logger: SmartAdsLogger? = null
        ): List<NetworkAd> {
            // Entries whose creation failed are skipped, so the result can be shorter than
            // networks, and positions then no longer line up with input indices.
            val networkAds = mutableListOf<NetworkAd>()

            logger?.verbose("Initializing ${networks.size} networkAd(s)")

            // We iterate the given networks and for each one we create a network ad instance
            // added in a priority order.
            for (index in networks.indices) {
                // tags and, when given, bannerTypes are read at the same index as networks, so
                // each must be at least as long as networks or get throws; the index is also
                // passed as the priority level.
                val bannerType = bannerTypes?.get(index)
                val networkAd =
                    createNetworkAd(
                        adType,
                        networks[index],
                        tags[index],
                        bannerType,
                        index,
                        interceptors,
                        viewerListener,
                        logger
                    )
                networkAd?.let {
                    networkAds.add(it)
                    logger?.verbose(" - ", it)
                }
            }

            return networkAds
        }

        private fun createNetworkAd(
            adType: AdType,
            network: String,
            tag: String,
            bannerType: String? = null,
            priority: Int,
            interceptors: List<NetworkAdInterceptor>,
            viewerListener: NetworkAdViewerListener,
            logger: SmartAdsLogger? = null
        ): NetworkAd? {
            var networkAd: NetworkAd? = null
            try {
                // The tag is decoded as a query string into extra configuration, which only the
                // standard and interstitial factories use.
                val extraData = URLHelper.decodeQueryString(tag)

                when (adType) {
                    AdType.STANDARD ->  networkAd = StandardNetworkFactory.createStandardNetworkAd(
                        networkName= network,
                        level= priority,
                        tag= tag,
                        tagConfig= extraData,
                        interceptors= interceptors,
                        viewerListener= viewerListener
                    )
                    AdType.INTERSTITIAL ->  networkAd = InterstitialNetworkFactory.createInterstitialNetworkAd(
                        networkName= network,
                        level= priority,
                        tag= tag,
                        tagConfig= extraData,
                        interceptors= interceptors,
                        viewerListener= viewerListener
                    )
                    // Rewarded types need a banner type and a RewardNetworkAdViewerListener: a
                    // null bannerTypes list or another listener type throws here, and only
                    // UnsupportedAdNetworkException is caught below.
                    AdType.REWARDED_VIDEO, AdType.REWARDED_INTERSTITIAL -> {
                        networkAd = RewardedNetworkFactory.createRewardedVideoNetworkAd(
                            networkName= network,
                            tag= tag,
                            bannerType= bannerType!!,
                            level= priority,
                            rewardedViewerListener= viewerListener as RewardNetworkAdViewerListener
                        )
                    }
                }
            } catch (exception: UnsupportedAdNetworkException) {
                // An unsupported network is logged and the method returns null, which the caller
                // drops.
                exception.message?.let {
                    logger?.error(it)
                }
            }
            return networkAd
        }

        fun buildNetworkAdInterceptorList(
            adType: AdType,
            networkRequestCounterConfigs: Map<Network, NetworkRequestCounterConfig>?,
            networkRequestTimeout: Int?,
            interceptors: List<NetworkAdInterceptor>
        ): MutableList<NetworkAdInterceptor> {
            val interceptorList = mutableListOf<NetworkAdInterceptor>()
            val adTypeId = adType.value

            // Each controller is added only when its configuration is non-null, and both are keyed
            // to the ad type's value.
            networkRequestCounterConfigs?.let {
                interceptorList.add(
                    NetworkRequestCounterController(
                        networkRequestCounterConfigs,
                        adTypeId
                    )
                )
            }

            networkRequestTimeout?.let {
                interceptorList.add(
                    NetworkRequestTimeoutController(
                        networkRequestTimeout,
                        adTypeId
                    )
                )
            }

            // Caller interceptors come after the built-in controllers, and the returned list keeps
            // that order.
            interceptorList.addAll(interceptors)

            return interceptorList
        }
    }
}
