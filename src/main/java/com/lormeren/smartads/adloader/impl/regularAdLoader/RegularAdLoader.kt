/*
 * Runs ad loading as a state machine. Every public call (fetch, pause, resume, destroy, reset) and
 * every network result is forwarded to currentState. The state objects then move the loader
 * between the eight fixed instances below by assigning currentState. The states share the loader's
 * fields: loadingNetworkAd for the request under way, readyNetworkAd for a loaded ad and
 * retryTimer for delayed retries. Construction requires a non-empty ad list and registers the
 * loader as each ad's listener.
 */
package com.lormeren.smartads.adloader.impl.regularAdLoader

import com.lormeren.connectreachability.ConnectReachability
import com.lormeren.smartads.adloader.AdLoader
import com.lormeren.smartads.adloader.AdLoaderListener
import com.lormeren.smartads.adloader.impl.regularAdLoader.state.RegularAdLoaderAdReadyState
import com.lormeren.smartads.adloader.impl.regularAdLoader.state.RegularAdLoaderLoadingPausedState
import com.lormeren.smartads.adloader.impl.regularAdLoader.state.RegularAdLoaderLoadingState
import com.lormeren.smartads.adloader.impl.regularAdLoader.state.RegularAdLoaderOnState
import com.lormeren.smartads.adloader.impl.regularAdLoader.state.RegularAdLoaderPausedReadyState
import com.lormeren.smartads.adloader.impl.regularAdLoader.state.RegularAdLoaderPausedState
import com.lormeren.smartads.adloader.impl.regularAdLoader.state.RegularAdLoaderPausedWaitForRetryState
import com.lormeren.smartads.adloader.impl.regularAdLoader.state.RegularAdLoaderState
import com.lormeren.smartads.adloader.impl.regularAdLoader.state.RegularAdLoaderWaitForRetryState
import com.lormeren.smartads.common.StateConsciousTimer
import com.lormeren.smartads.log.DefaultLogger
import com.lormeren.smartads.log.SmartAdsLogger
import com.lormeren.smartads.networkAd.NetworkAd
import com.lormeren.smartads.networkAd.NetworkAdLoaderListener
import com.lormeren.smartads.networkAd.NetworkAdRequestError
import java.security.InvalidParameterException

class RegularAdLoader(
    override var networkAds: List<NetworkAd>,
    refreshWifiIntervalInSec: Long,
    refreshCellularIntervalInSec: Long,
    adLoaderListener: AdLoaderListener?,
    adType: String,
    adLoaderLogger: SmartAdsLogger? = null
) : AdLoader, NetworkAdLoaderListener {

    override var loaderLogIdentifier: String = "RegularLoader"
    override var adLoaderListener: AdLoaderListener? = adLoaderListener

    /**
     * Each state is built once with a back-reference and reused on every transition. Because these
     * are declared first, their constructors run before logger and the fields below are set, so
     * they must not read those fields.
     */
    val onState: RegularAdLoaderState = RegularAdLoaderOnState(this)
    val loadingState: RegularAdLoaderState = RegularAdLoaderLoadingState(this)
    val adReadyState: RegularAdLoaderState = RegularAdLoaderAdReadyState(this)
    val pausedState: RegularAdLoaderState = RegularAdLoaderPausedState(this)
    val loadingPausedState: RegularAdLoaderState = RegularAdLoaderLoadingPausedState(this)
    val pausedWaitForRetryState: RegularAdLoaderState = RegularAdLoaderPausedWaitForRetryState(this)
    val pausedReadyState: RegularAdLoaderState = RegularAdLoaderPausedReadyState(this)
    val waitForRetryState: RegularAdLoaderState = RegularAdLoaderWaitForRetryState(this)

    var logger: SmartAdsLogger =
        adLoaderLogger ?: DefaultLogger(
            javaClass.simpleName,
            adType,
            "{$loaderLogIdentifier}"
        )

    override val adTypeIdentifier: String = adType

    /**
     * The ad whose request is under way; the retry path resets it to networkAds.first().
     */
    var loadingNetworkAd: NetworkAd? = null
    /**
     * A loaded ad kept so the paused-ready state can report it to the listener on resume.
     */
    var readyNetworkAd: NetworkAd? = null
    var retryTimer: StateConsciousTimer
    /**
     * Starts at onState, and must stay below the state fields because Kotlin initializes
     * properties in declaration order.
     */
    var currentState: RegularAdLoaderState = onState

    init {
        // Rejects an empty list at construction; the retry path takes networkAds.first().
        if (networkAds.isEmpty()) throw InvalidParameterException("NetworkAd list must have at least one item")
        adLoaderLogger?.let { logger = it }
        // The interval is fixed once, at construction, in milliseconds. With a 30 s WiFi and a 60
        // s cellular setting, a WiFi connection gives 30000 and any other connection type gives
        // 60000.
        retryTimer = StateConsciousTimer(getRetryInterval(refreshWifiIntervalInSec, refreshCellularIntervalInSec))
        // Makes each ad report its results to onNetworkFinishLoadAd and onNetworkFailedLoadAd
        // below, which pass them on to currentState.
        setListeners()
    }

    override fun fetch() = currentState.fetchAd()

    override fun pause() {
        logger.verbose("Pausing - [current state = ${currentState.name}]")
        currentState.pause()
    }

    override fun resume() {
        logger.verbose("Resuming - [current state = ${currentState.name}]")
        currentState.resume()
    }

    override fun destroy() = currentState.destroy()

    override fun reset() = currentState.reset()

    override fun onNetworkFinishLoadAd(networkAd: NetworkAd) {
        currentState.onAdReceived(networkAd)
    }

    /**
     * Only the error's msg is passed on to the state.
     */
    override fun onNetworkFailedLoadAd(networkAd: NetworkAd, error: NetworkAdRequestError) {
        currentState.onAdFailedToLoad(networkAd, error.msg)
    }

    private fun getRetryInterval(wifiInterval: Long, cellularInterval: Long): Long {
        return (if (ConnectReachability.instance().connectionType == ConnectReachability.WIFI) {
            wifiInterval
        } else {
            cellularInterval
        } * 1000L)
    }

    private fun setListeners() {
        networkAds.forEach {
            it.adLoaderListener = this
        }
    }
}
