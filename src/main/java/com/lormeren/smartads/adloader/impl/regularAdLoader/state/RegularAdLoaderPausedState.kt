package com.lormeren.smartads.adloader.impl.regularAdLoader.state

import com.lormeren.smartads.adloader.impl.regularAdLoader.RegularAdLoader

/**
 * Paused with no request in flight. Resume requests the next ad to try, or the first one when a
 * retry came due while paused.
 */
internal class RegularAdLoaderPausedState(
    regularLoader: RegularAdLoader
) : AbstractAdLoaderState(regularLoader) {
    override val name: String = "PAUSED"

    override fun resume() {
        regularLoader.currentState = regularLoader.loadingState
        regularLoader.loadingNetworkAd = regularLoader.loadingNetworkAd ?: regularLoader.networkAds.first()
        loadAdOnUiThread()
    }
}
