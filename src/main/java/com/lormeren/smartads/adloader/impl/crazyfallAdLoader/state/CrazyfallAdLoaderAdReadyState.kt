/*
 * Ad-ready state, in which an ad is held while the regular loader fetches a better one. Any new ad
 * goes through the shared handling, and pausing moves to the paused ad-ready state.
 */
package com.lormeren.smartads.adloader.impl.crazyfallAdLoader.state

import com.lormeren.smartads.adloader.impl.crazyfallAdLoader.CrazyfallAdLoader
import com.lormeren.smartads.networkAd.NetworkAd

class CrazyfallAdLoaderAdReadyState(crazyLoader: CrazyfallAdLoader) : AbstractCrazyfallAdLoaderState(crazyLoader) {

    override val name = "AD READY"

    override fun onAdReceived(networkAd: NetworkAd) {
        handleOnAdReceived(networkAd)
    }

    override fun pause() {
        with(crazyLoader) {
            currentState = pausedAdReadyState
            regularLoader.pause()
        }
    }
}
