/*
 * Loading state entered from fetchAd before any ad is held. The first ad goes through the shared
 * handling, and pausing pauses the regular loader and moves to the paused state.
 */
package com.lormeren.smartads.adloader.impl.crazyfallAdLoader.state

import com.lormeren.smartads.adloader.impl.crazyfallAdLoader.CrazyfallAdLoader
import com.lormeren.smartads.networkAd.NetworkAd

class CrazyfallAdLoaderEmptyState(crazyLoader: CrazyfallAdLoader) : AbstractCrazyfallAdLoaderState(crazyLoader) {

    override val name = "LOADING"

    override fun onAdReceived(networkAd: NetworkAd) {
        handleOnAdReceived(networkAd)
    }

    override fun pause() {
        with(crazyLoader) {
            regularLoader.pause()
            currentState = pausedState
        }
    }
}
