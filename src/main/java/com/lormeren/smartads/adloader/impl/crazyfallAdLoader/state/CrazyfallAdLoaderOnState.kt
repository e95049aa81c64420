/*
 * Idle starting state, also reached after reset or destroy. Only fetchAd does anything here: it
 * switches to loading first, so an ad reported during fetch() already reaches that state.
 */
package com.lormeren.smartads.adloader.impl.crazyfallAdLoader.state

import com.lormeren.smartads.adloader.impl.crazyfallAdLoader.CrazyfallAdLoader

class CrazyfallAdLoaderOnState(crazyLoader: CrazyfallAdLoader) : AbstractCrazyfallAdLoaderState(crazyLoader) {

    override val name = "ON"

    override fun fetchAd() {
        with(crazyLoader) {
            currentState = emptyState
            regularLoader.fetch()
        }
    }
}
