/*
 * Waits out the retry delay. Pausing moves to the paused retry variant, and when the timer fires
 * the loader restarts loading.
 */
package com.lormeren.smartads.adloader.impl.regularAdLoader.state

import com.lormeren.smartads.adloader.impl.regularAdLoader.RegularAdLoader

internal class RegularAdLoaderWaitForRetryState(
    regularLoader: RegularAdLoader
) : AbstractAdLoaderState(regularLoader) {
    override val name: String = "WAIT_FOR_RETRY"

    override fun pause() {
        regularLoader.currentState = regularLoader.pausedWaitForRetryState
    }

    override fun onRetryTimerFinished() {
        // The state switches before loadAdOnUiThread so that results for this request are handled
        // by loadingState. The retry always restarts from the list's first ad.
        regularLoader.currentState = regularLoader.loadingState
        regularLoader.loadingNetworkAd = regularLoader.networkAds.first()
        loadAdOnUiThread()
    }
}
