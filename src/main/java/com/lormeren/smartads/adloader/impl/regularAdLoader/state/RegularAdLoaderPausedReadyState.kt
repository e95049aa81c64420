/*
 * Paused state holding a loaded ad. Resume switches to adReadyState and only then reports
 * readyNetworkAd to the listener.
 */
package com.lormeren.smartads.adloader.impl.regularAdLoader.state

import com.lormeren.smartads.adloader.impl.regularAdLoader.RegularAdLoader

internal class RegularAdLoaderPausedReadyState(
    regularLoader: RegularAdLoader
) : AbstractAdLoaderState(regularLoader) {
    override val name: String = "PAUSED_READY"

    override fun resume() {
        // The state is set before the callback, so a listener that calls back into the loader sees
        // adReadyState.
        regularLoader.currentState = regularLoader.adReadyState
        regularLoader.readyNetworkAd?.let {
            regularLoader.adLoaderListener?.onAdLoaded(it)
        }
    }
}
