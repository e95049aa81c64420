/*
 * Records that the retry timer finished while the loader was paused. Resume then runs the deferred
 * step exactly as an unpaused finish would: it enters ad-ready and fetches from the narrowed
 * loader.
 */
package com.lormeren.smartads.adloader.impl.crazyfallAdLoader.state

import com.lormeren.smartads.adloader.impl.crazyfallAdLoader.CrazyfallAdLoader

class CrazyfallAdLoaderPausedWaitForRetryFinishedState(crazyLoader: CrazyfallAdLoader) : AbstractCrazyfallAdLoaderState(crazyLoader) {

    override val name = "PAUSED_WAIT_FOR_RETRY_FINISHED"

    override fun resume() {
        with(crazyLoader) {
            currentState = adReadyState
            regularLoader.fetch()
        }
    }
}
