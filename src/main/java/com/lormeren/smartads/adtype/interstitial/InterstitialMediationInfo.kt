package com.lormeren.smartads.adtype.interstitial

import com.lormeren.smartads.adremote.model.Network

/**
 * An object to centralize information about mediation networks and its mediated ones.
 */
object InterstitialMediationInfo {

    /**
     * The mediation network that is currently being used to display an interstitial.
     */
    var mediationNetwork: Network? = null
        /**
         * Writable only through setInfo and reset.
         */
        private set
    /**
     * The mediated network that has been displayed by the mediation network.
     */
    var mediatedNetwork: Network? = null
        private set

    /**
     * Set network mediation info.
     */
    fun setInfo(mediationNetwork: Network? = null, mediatedNetwork: Network? = null) {

        // Both fields are always replaced together. An omitted argument sets its field to null
        // rather than keeping the old value, which is how reset clears both.
        this.mediationNetwork = mediationNetwork
        this.mediatedNetwork = mediatedNetwork

    }

    /**
     * Reset network mediation info values to null.
     */
    fun reset() {

        setInfo()

    }

}
