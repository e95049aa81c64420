/*
 * Paused during the first load. Resume returns to the loading state and resumes the regular loader
 * that was paused when this state was entered.
 */
package com.lormeren.smartads.adloader.impl.crazyfallAdLoader.state

import com.lormeren.smartads.adloader.impl.crazyfallAdLoader.CrazyfallAdLoader

class CrazyfallAdLoaderPausedState(crazyLoader: CrazyfallAdLoader) : AbstractCrazyfallAdLoaderState(crazyLoader) {

    override val name = "PAUSED"

    override fun resume() {
        with(crazyLoader) {
            currentState = emptyState
            regularLoader.resume()
        }
    }
}
