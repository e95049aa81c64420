/*
 * Paused counterpart of loadingState. Resume returns to loadingState, and a request result that
 * arrives meanwhile leads to a paused ready or paused retry state instead of an active one.
 */
package com.lormeren.smartads.adloader.impl.regularAdLoader.state

import com.lormeren.smartads.adloader.impl.regularAdLoader.RegularAdLoader
import com.lormeren.smartads.networkAd.NetworkAd

internal class RegularAdLoaderLoadingPausedState(
    regularLoader: RegularAdLoader
) : AbstractAdLoaderState(regularLoader) {
    override val name: String = "PAUSED_WAITING"

    /**
     * Only switches state; no new request is issued here.
     */
    override fun resume() {
        regularLoader.currentState = regularLoader.loadingState
    }

    override fun onAdReceived(networkAd: NetworkAd) {
        handleOnAdReceived(networkAd, regularLoader.pausedReadyState)
    }

    /**
     * handleOnAdFailed chooses between the paused retry state and the plain paused state.
     */
    override fun onAdFailedToLoad(networkAd: NetworkAd, errorMessage: String) {
        handleOnAdFailed(
            networkAd,
            errorMessage,
            regularLoader.pausedWaitForRetryState,
            regularLoader.pausedState
        )
    }
}
