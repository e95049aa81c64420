package com.lormeren.smartads.adloader.policy

import com.lormeren.smartads.networkAd.NetworkAd

/**
 * Met by an ad whose waterfall level is at or above the given one (a lower level number ranks
 * higher): LevelPolicy(2) accepts levels 0, 1 and 2.
 */
open class LevelPolicy(val level: Int) : SatisfactionPolicy {

    override fun isMet(networkAd: NetworkAd): Boolean {
        return networkAd.level <= level
    }

    override fun description(): String? {
        return "Ad level <= $level"
    }

}
