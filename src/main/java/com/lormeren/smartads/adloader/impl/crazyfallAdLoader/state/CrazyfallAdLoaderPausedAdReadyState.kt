/*
 * Paused while holding an ad that did not meet the policies. Resume returns to ad-ready and
 * resumes the loader, but only while currentAd is set; otherwise the machine stays paused.
 */
package com.lormeren.smartads.adloader.impl.crazyfallAdLoader.state

import com.lormeren.smartads.adloader.impl.crazyfallAdLoader.CrazyfallAdLoader

class CrazyfallAdLoaderPausedAdReadyState(crazyLoader: CrazyfallAdLoader) : AbstractCrazyfallAdLoaderState(crazyLoader) {

    override val name = "PAUSED READY"

    override fun resume() {
        with(crazyLoader) {
            if (currentAd != null) {
                currentState = adReadyState
                regularLoader.resume()
            }
        }
    }
}
