package com.lormeren.smartads.adloader.impl.regularAdLoader.state

import com.lormeren.smartads.adloader.impl.regularAdLoader.RegularAdLoader
import com.lormeren.smartads.common.StateConsciousTimer
import com.lormeren.smartads.common.runOnUIThread
import com.lormeren.smartads.networkAd.NetworkAd

/**
 * Base for every state. Events a state does not override are logged and ignored, except reset and
 * destroy. Neither of those touches the network ads themselves: a reset or destroyed loader may
 * still have handed one of them out as the ready ad.
 */
internal abstract class AbstractAdLoaderState(val regularLoader: RegularAdLoader) : RegularAdLoaderState {

    override fun fetchAd() {
        ignored("fetchAd")
    }

    override fun onAdReceived(networkAd: NetworkAd) {
        ignored("onAdReceived")
    }

    override fun onAdFailedToLoad(networkAd: NetworkAd, errorMessage: String) {
        ignored("onAdFailedToLoad")
    }

    override fun onRetryTimerFinished() {
        ignored("onRetryTimerFinished")
    }

    override fun pause() {
        ignored("pause")
    }

    override fun resume() {
        ignored("resume")
    }

    /**
     * Back to ON with no ad loading or ready. The loader listener is kept.
     */
    override fun reset() {
        with(regularLoader) {
            logger.verbose("Resetting - [current state = $name]")
            retryTimer.reset()
            loadingNetworkAd = null
            readyNetworkAd = null
            currentState = onState
        }
    }

    /**
     * As reset, then the loader stops listening to its network ads and drops its own listener.
     */
    override fun destroy() {
        reset()
        with(regularLoader) {
            adLoaderListener = null
            networkAds.forEach {
                if (it.adLoaderListener === this) it.adLoaderListener = null
            }
        }
    }

    /**
     * The listener hears of the ad only when the next state is AD_READY; a paused loader keeps it
     * until resume.
     */
    fun handleOnAdReceived(networkAd: NetworkAd, nextState: RegularAdLoaderState) {
        with(regularLoader) {
            logger.debug("Ad loaded", networkAd)
            retryTimer.reset()
            readyNetworkAd = networkAd
            loadingNetworkAd = null
            currentState = nextState
            if (nextState === adReadyState) {
                adLoaderListener?.onAdLoaded(networkAd)
            }
        }
    }

    /**
     * Moves on to the next network ad in the list, or, after the last one, reports the failure of
     * all tags and waits for the retry timer. The failed ad is found from loadingNetworkAd: the
     * callback may carry the ad wrapped inside the listed one.
     */
    fun handleOnAdFailed(
        networkAd: NetworkAd,
        errorMessage: String,
        allTagsFailedState: RegularAdLoaderState,
        nextTagState: RegularAdLoaderState
    ) {
        with(regularLoader) {
            logger.debug("Ad failed to load - [error = $errorMessage]", networkAd)
            var index = networkAds.indexOf(loadingNetworkAd)
            if (index < 0) index = networkAds.indexOfFirst { it.level == networkAd.level }
            val next = networkAds.getOrNull(index + 1)

            if (next != null) {
                loadingNetworkAd = next
                currentState = nextTagState
                if (nextTagState === loadingState) {
                    loadAdOnUiThread()
                }
            } else {
                logger.debug("All tags failed to load")
                loadingNetworkAd = null
                currentState = allTagsFailedState
                adLoaderListener?.onFailedToLoadAllTags()

                retryTimer.reset()
                retryTimer.listener = object : StateConsciousTimer.ConsciousTimerListener {
                    override fun onTimerFinished() {
                        currentState.onRetryTimerFinished()
                    }
                }
                retryTimer.resume()
            }
        }
    }

    /**
     * Requests loadingNetworkAd. An ad whose SDK is not initialized, or whose load throws, is
     * treated as a failed load, so the waterfall moves on.
     */
    fun loadAdOnUiThread() {
        runOnUIThread {
            with(regularLoader) {
                val networkAd = loadingNetworkAd ?: return@runOnUIThread
                if (!networkAd.isInitialized) {
                    currentState.onAdFailedToLoad(networkAd, "Network ad is not initialized")
                    return@runOnUIThread
                }
                try {
                    logger.verbose("Requesting ad", networkAd)
                    networkAd.loadAd()
                } catch (e: Exception) {
                    currentState.onAdFailedToLoad(networkAd, e.message ?: e.javaClass.simpleName)
                }
            }
        }
    }

    private fun ignored(event: String) {
        regularLoader.logger.verbose("$event ignored - [current state = $name]")
    }
}
