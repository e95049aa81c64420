/*
 * Waits for the retry timer after an ad that met no policy. Pausing only swaps the state and
 * leaves the timer running. When the timer finishes, the loader rebuilt with higher-ranked
 * networks starts fetching.
 */
package com.lormeren.smartads.adloader.impl.crazyfallAdLoader.state

import com.lormeren.smartads.adloader.impl.crazyfallAdLoader.CrazyfallAdLoader

class CrazyfallAdLoaderWaitForRetryState(crazyLoader: CrazyfallAdLoader) : AbstractCrazyfallAdLoaderState(crazyLoader) {

    override val name = "WAIT_FOR_RETRY"

    override fun pause() {
        with(crazyLoader) {
            currentState = pausedWaitForRetryState
        }
    }

    override fun onRetryTimerFinished() {
        with(crazyLoader) {
            // The state is set before fetch, so any better ad this fetch returns goes through
            // ad-ready handling.
            currentState = adReadyState
            regularLoader.fetch()
        }
    }
}
