/*
 * Accepts an ad only when its defined network, not its requested one, is in the given list, so an
 * empty list accepts no ad.
 */
package com.lormeren.smartads.adloader.policy

import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.networkAd.NetworkAd

class NetworkProviderPolicy(private val networks: List<Network>) : SatisfactionPolicy {

    override fun isMet(networkAd: NetworkAd): Boolean {
        return networks.contains(networkAd.definedNetwork)
    }

    override fun description(): String? {
        return "Ad network listed in: $networks"
    }

}
