package com.lormeren.smartads.adloader.impl.regularAdLoader.state

import com.lormeren.smartads.adloader.impl.regularAdLoader.RegularAdLoader
import com.lormeren.smartads.networkAd.NetworkAd

/**
 * A request for loadingNetworkAd is in flight.
 */
internal class RegularAdLoaderLoadingState(
    regularLoader: RegularAdLoader
) : AbstractAdLoaderState(regularLoader) {
    override val name: String = "WAITING"

    override fun onAdReceived(networkAd: NetworkAd) {
        handleOnAdReceived(networkAd, regularLoader.adReadyState)
    }

    override fun onAdFailedToLoad(networkAd: NetworkAd, errorMessage: String) {
        handleOnAdFailed(
            networkAd,
            errorMessage,
            regularLoader.waitForRetryState,
            regularLoader.loadingState
        )
    }

    /**
     * The request in flight is left to finish; its result is held by the paused state.
     */
    override fun pause() {
        regularLoader.currentState = regularLoader.loadingPausedState
    }
}
