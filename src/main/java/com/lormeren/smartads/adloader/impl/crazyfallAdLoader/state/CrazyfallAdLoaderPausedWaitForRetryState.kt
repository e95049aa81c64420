/*
 * Paused during the retry wait. The pause transition does not pause the retry timer, so the timer
 * can still finish here. A finish is only recorded, and resume before a finish simply returns to
 * wait-for-retry.
 */
package com.lormeren.smartads.adloader.impl.crazyfallAdLoader.state

import com.lormeren.smartads.adloader.impl.crazyfallAdLoader.CrazyfallAdLoader

class CrazyfallAdLoaderPausedWaitForRetryState(crazyLoader: CrazyfallAdLoader) : AbstractCrazyfallAdLoaderState(crazyLoader) {

    override val name = "PAUSED_WAIT_FOR_RETRY"

    override fun resume() {
        crazyLoader.apply {
            currentState = waitForRetryState
        }
    }

    /**
     * No fetch is started while paused; the fetch is deferred to the resume of the paused-finished
     * state.
     */
    override fun onRetryTimerFinished() {
        crazyLoader.apply {
            currentState = pausedWaitForRetryFinishedState
        }
    }
}
