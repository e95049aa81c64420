/*
 * Paused while a retry is pending. Resume returns to waitForRetryState, and if the retry timer
 * fires first, the loader drops to pausedState without starting a load.
 */
package com.lormeren.smartads.adloader.impl.regularAdLoader.state

import com.lormeren.smartads.adloader.impl.regularAdLoader.RegularAdLoader

internal class RegularAdLoaderPausedWaitForRetryState(
    regularLoader: RegularAdLoader
) : AbstractAdLoaderState(regularLoader) {
    override val name: String = "PAUSED_WAIT_FOR_RETRY"

    override fun resume() {
        regularLoader.currentState = regularLoader.waitForRetryState
    }

    override fun onRetryTimerFinished() {
        regularLoader.currentState = regularLoader.pausedState
    }
}
