package com.lormeren.smartads.adloader.impl.regularAdLoader.state

import com.lormeren.smartads.adloader.impl.regularAdLoader.RegularAdLoader

/**
 * A new or reset loader. Only fetch starts it, from the first network ad.
 */
internal class RegularAdLoaderOnState(
    regularLoader: RegularAdLoader
) : AbstractAdLoaderState(regularLoader) {
    override val name: String = "ON"

    override fun fetchAd() {
        regularLoader.currentState = regularLoader.loadingState
        regularLoader.loadingNetworkAd = regularLoader.networkAds.first()
        loadAdOnUiThread()
    }
}
