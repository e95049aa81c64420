/*
 * Holds the mediation and mediated networks for the whole process; setInfo overwrites both
 * together, so any argument left out clears that field, and reset clears both.
 */
package com.lormeren.smartads.adtype.standard

import com.lormeren.smartads.adremote.model.Network

/**
 * Temporary storage for the mediation network fields.
 */
internal object StandardMediationInfo {
    var mediationNetwork: Network? = null
        private set

    var mediatedNetwork: Network? = null
        private set

    fun setInfo(mediationNetwork: Network? = null, mediatedNetwork: Network? = null) {
        this.mediationNetwork = mediationNetwork
        this.mediatedNetwork = mediatedNetwork
    }

    fun reset() {
        setInfo()
    }
}
