/*
 * Resolves which network to report as requested for interstitial, standard and rewarded ads, using
 * each format's mediation info object. When that object has no mediatedNetwork, the given network
 * is returned unchanged. When it has one and the given network equals its mediationNetwork, the
 * mediated network replaces it. Otherwise the mismatch is logged and the given network is
 * returned. The three public functions apply this same rule, each to its own format's object.
 */
package com.lormeren.smartads.helper

import com.lormeren.appengine.log.Logger
import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.adtype.interstitial.InterstitialMediationInfo
import com.lormeren.smartads.adtype.rewarded.RewardedMediationInfo
import com.lormeren.smartads.adtype.standard.StandardMediationInfo

object MediationHelper {
    private val logger = Logger.getLogger("SmartAds", MediationHelper::class.java.simpleName)

    fun getInterstitialRequestedNetwork(network: Network): Network {
        val mediatedNetwork = InterstitialMediationInfo.mediatedNetwork

        return if (mediatedNetwork != null) {
            // Only the declared mediation network is replaced; any other network is kept as given
            // after logging.
            if (network == InterstitialMediationInfo.mediationNetwork) {
                mediatedNetwork
            } else {
                logError("InterstitialMediationInfo", mediatedNetwork, network)
                network
            }

        } else {
            network
        }
    }

    fun getStandardRequestedNetwork(network: Network): Network {
        val mediatedNetwork = StandardMediationInfo.mediatedNetwork

        return if (mediatedNetwork != null) {
            if (network == StandardMediationInfo.mediationNetwork) {
                mediatedNetwork
            } else {
                logError("StandardMediationInfo", mediatedNetwork, network)
                network
            }

        } else {
            network
        }
    }

    fun getRewardedRequestedNetwork(network: Network): Network {
        val mediatedNetwork = RewardedMediationInfo.mediatedNetwork

        return if (mediatedNetwork != null) {
            if (network == RewardedMediationInfo.mediationNetwork) {
                mediatedNetwork
            } else {
                logError("RewardedMediationInfo", mediatedNetwork, network)
                network
            }

        } else {
            network
        }
    }

    /**
     * Called with the format's mediated network as mediationNetwork and the caller's network as
     * definedNetwork; it only logs and does not change the returned network.
     */
    private fun logError(mediation: String, mediationNetwork: Network, definedNetwork: Network){
        logger.error("Mediation network from $mediation ($mediationNetwork) is different from" +
                " ad network ($definedNetwork). $mediation is invalid and will not be used.")
    }
}
