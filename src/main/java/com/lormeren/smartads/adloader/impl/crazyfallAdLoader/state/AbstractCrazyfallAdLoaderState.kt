/*
 * Base state for the crazyfall loader's state machine, holding no-op defaults plus the logic
 * shared by every state. When an ad arrives, handleOnAdReceived stores it and notifies the
 * listener. If any satisfaction policy accepts the ad, the machine stops in the best-ad-ready
 * state. Otherwise it moves to wait-for-retry, rebuilds the regular loader with only the networks
 * below the ad's level, and starts the retry timer on the UI thread. Reset and destroy both tear
 * down the loader and timer and return to the on state; only destroy also drops the listener.
 */
package com.lormeren.smartads.adloader.impl.crazyfallAdLoader.state

import com.lormeren.smartads.adloader.impl.crazyfallAdLoader.CrazyfallAdLoader
import com.lormeren.smartads.common.StateConsciousTimer
import com.lormeren.smartads.common.runOnUIThread
import com.lormeren.smartads.networkAd.NetworkAd

abstract class AbstractCrazyfallAdLoaderState(val crazyLoader: CrazyfallAdLoader) : CrazyfallState {

    override fun resume() {
    }

    override fun pause() {
    }

    override fun fetchAd() {
    }

    override fun onAdReceived(networkAd: NetworkAd) {
    }

    override fun onFailedToLoadAllTags() {
        crazyLoader.adLoaderListener?.onFailedToLoadAllTags()
    }

    override fun reset() {
        crazyLoader.logger.debug("Resetting " + crazyLoader.loaderLogIdentifier + " with all networks")
        // Passing false keeps the listener attached, so the same client keeps getting callbacks
        // after a reset.
        internalDestroy(false)
        recreateRegularLoader(null)
    }

    override fun destroy() {
        internalDestroy(true)
    }

    fun handleOnAdReceived(networkAd: NetworkAd) {
        with(crazyLoader) {
            currentAd = networkAd
            adLoaderListener?.onAdLoaded(networkAd)

            // All policies are checked so the log can list every one that matched, but a single
            // match is enough to stop.
            val satisfiedPolicies = satisfactionPolicies.filter { it.isMet(networkAd) }
            if (satisfiedPolicies.isNotEmpty()) {
                logger.debug(
                    "Stopping crazyfall. Policies met (" + satisfiedPolicies.size + "): " + satisfiedPolicies.map { it.description() },
                    networkAd
                )
                currentState = bestAdReadyState
            } else {
                // The state is set before the retry is scheduled, so a pause or the timer callback
                // that follows is handled by wait-for-retry.
                currentState = waitForRetryState
                tryToLoadBetterAdThan(networkAd)
            }
        }
    }

    private fun tryToLoadBetterAdThan(currentAd: NetworkAd) {
        // The old loader is destroyed before it is replaced, so it cannot deliver a late ad while
        // the narrower one is being built.
        crazyLoader.regularLoader.destroy()
        recreateRegularLoader(currentAd)
        waitForTry()
    }

    private fun waitForTry() {
        runOnUIThread {
            with(crazyLoader) {
                // Resetting first makes each wait start from the full duration, not from whatever
                // a previous wait left over.
                retryTimer.reset()
                logger.debug("Waiting " + retryTimer.remainingToFinish / 1000 + " seconds before trying to load a better ad...")
                retryTimer.listener = object : StateConsciousTimer.ConsciousTimerListener {
                    override fun onTimerFinished() {
                        // This goes to whichever state is current when the timer fires, so a pause
                        // during the wait changes what the finish does.
                        currentState.onRetryTimerFinished()
                    }
                }
                retryTimer.resume()
            }
        }
    }

    // With a current ad, only the networks ranked above its level are kept
    private fun recreateRegularLoader(networkAd: NetworkAd?) {
        // Levels can have gaps (unsupported networks are left out), so the ads are picked by level:
        // level 2 keeps the ads of levels 0 and 1, and level 0 leaves an empty list.
        crazyLoader.createRegularLoader(if (networkAd != null) crazyLoader.networkAds.filter { it.level < networkAd.level } else crazyLoader.networkAds)
    }

    private fun internalDestroy(destroyAdLoaderListener: Boolean) {
        with(crazyLoader) {
            logger.debug("Destroying $loaderLogIdentifier")
            regularLoader.destroy()
            retryTimer.reset()
            // After this, fetchAd must be called again before anything loads.
            currentState = onState
            currentAd = null
            if (destroyAdLoaderListener) {
                adLoaderListener = null
            }
        }
    }
}
