/*
 * Process-wide holder for the rewarded ad's mediation and mediated networks. Only setInfo and
 * reset change them, and calling setInfo with omitted arguments clears both.
 */
package com.lormeren.smartads.adtype.rewarded

import com.lormeren.smartads.adremote.model.Network

object RewardedMediationInfo {
    var mediationNetwork: Network? = null
        private set
    var mediatedNetwork: Network? = null
        private set

    fun setInfo(mediationNetwork: Network? = null, mediatedNetwork: Network? = null) {
        this.mediationNetwork = mediationNetwork
        this.mediatedNetwork = mediatedNetwork
    }

    fun reset() {
        setInfo(null, null)
    }
}
