/*
 * Loads ads by wrapping a RegularAdLoader whose callbacks come back to this class, and hands every
 * public call and every loader callback to whichever CrazyfallState object is held in
 * currentState. The nine state objects are built once, and each is given this loader, so they can
 * reach the shared fields: the regular loader, the retry timer, the current ad and the logger.
 * Setup in init must finish, with onState current, before fetch or any other call. Logging goes
 * through the inner CrazyLogger, which tags messages with the level of the ad held in currentAd.
 */
package com.lormeren.smartads.adloader.impl.crazyfallAdLoader

import com.lormeren.connectreachability.ConnectReachability
import com.lormeren.smartads.adloader.AdLoader
import com.lormeren.smartads.adloader.AdLoaderListener
import com.lormeren.smartads.adloader.impl.crazyfallAdLoader.state.CrazyfallAdLoaderAdReadyState
import com.lormeren.smartads.adloader.impl.crazyfallAdLoader.state.CrazyfallAdLoaderBestAdReadyState
import com.lormeren.smartads.adloader.impl.crazyfallAdLoader.state.CrazyfallAdLoaderEmptyState
import com.lormeren.smartads.adloader.impl.crazyfallAdLoader.state.CrazyfallAdLoaderOnState
import com.lormeren.smartads.adloader.impl.crazyfallAdLoader.state.CrazyfallAdLoaderPausedAdReadyState
import com.lormeren.smartads.adloader.impl.crazyfallAdLoader.state.CrazyfallAdLoaderPausedState
import com.lormeren.smartads.adloader.impl.crazyfallAdLoader.state.CrazyfallAdLoaderPausedWaitForRetryFinishedState
import com.lormeren.smartads.adloader.impl.crazyfallAdLoader.state.CrazyfallAdLoaderPausedWaitForRetryState
import com.lormeren.smartads.adloader.impl.crazyfallAdLoader.state.CrazyfallAdLoaderWaitForRetryState
import com.lormeren.smartads.adloader.impl.crazyfallAdLoader.state.CrazyfallState
import com.lormeren.smartads.adloader.impl.regularAdLoader.RegularAdLoader
import com.lormeren.smartads.adloader.policy.BestAdPolicy
import com.lormeren.smartads.adloader.policy.SatisfactionPolicy
import com.lormeren.smartads.common.StateConsciousTimer
import com.lormeren.smartads.log.DefaultLogger
import com.lormeren.smartads.log.SmartAdsLogger
import com.lormeren.smartads.networkAd.NetworkAd
import java.security.InvalidParameterException

/**
 * AdLoader Crazyfall: An implementation of the AdLoader interface that requests ads over a specified list of Network Ads
 * through a RegularAdLoader. A state machine controls the current loading state and the behaviour on events.
 *
 * @param refreshWifiIntervalInSec: Interval used while connected on Wifi, multiplied by 1000 for the retry timer
 * @param refreshCellularIntervalInSec: Interval used otherwise, multiplied by 1000 for the retry timer
 */
class CrazyfallAdLoader(override var networkAds: List<NetworkAd>,
                        val refreshWifiIntervalInSec: Long,
                        val refreshCellularIntervalInSec: Long,
                        adType: String,
                        satisfactionPolicies: List<SatisfactionPolicy>? = null,
                        override var adLoaderListener: AdLoaderListener?,
                        adLoaderLogger: SmartAdsLogger? = null): AdLoader, AdLoaderListener {


    /**
     * Declared before the logger field, so it is already set when the default CrazyLogger reads it
     * for its prefix. createRegularLoader copies it into each new regular loader.
     */
    override var loaderLogIdentifier = "CrazyfallLoader"
    override val adTypeIdentifier = adType

    // States
    val onState: CrazyfallState = CrazyfallAdLoaderOnState(this)
    val adReadyState: CrazyfallState = CrazyfallAdLoaderAdReadyState(this)
    val emptyState: CrazyfallState = CrazyfallAdLoaderEmptyState(this)
    val bestAdReadyState: CrazyfallState = CrazyfallAdLoaderBestAdReadyState(this)
    val waitForRetryState: CrazyfallState = CrazyfallAdLoaderWaitForRetryState(this)
    // Paused
    val pausedState: CrazyfallState = CrazyfallAdLoaderPausedState(this)
    val pausedAdReadyState: CrazyfallState = CrazyfallAdLoaderPausedAdReadyState(this)
    val pausedWaitForRetryState: CrazyfallState = CrazyfallAdLoaderPausedWaitForRetryState(this)
    val pausedWaitForRetryFinishedState: CrazyfallState = CrazyfallAdLoaderPausedWaitForRetryFinishedState(this)

    /**
     * When no logger is passed, a CrazyLogger named after this class is built here.
     */
    var logger: SmartAdsLogger = adLoaderLogger ?: CrazyLogger()
    /**
     * A null argument falls back to a one-item list holding a BestAdPolicy. An explicit empty list
     * is kept as it is.
     */
    val satisfactionPolicies: List<SatisfactionPolicy> = satisfactionPolicies ?: listOf(BestAdPolicy())

    /**
     * Assigned in init through createRegularLoader and replaced on every later call to that
     * method. The previous loader is not destroyed by that method.
     */
    lateinit var regularLoader: RegularAdLoader
    var retryTimer: StateConsciousTimer
    /**
     * In this file it is read only by CrazyLogger, to report the level of the held ad. It starts
     * null, which logs as "-".
     */
    var currentAd: NetworkAd? = null
    /**
     * Every public method and both listener callbacks delegate to this object, so it must be set
     * before the loader is used.
     */
    var currentState: CrazyfallState

    init {
        // An empty list throws before any timer or loader exists, so every constructed instance
        // starts with at least one NetworkAd.
        if (networkAds.isEmpty()) throw InvalidParameterException("NetworkAd list must have at least one item")
        // The interval is fixed at construction from the connection type at that moment. For
        // example, 30 s on Wifi gives a 30000 ms timer.
        retryTimer = StateConsciousTimer(getRetryInterval(refreshWifiIntervalInSec, refreshCellularIntervalInSec))
        // The caller's logger is passed on as given, which may be null; in that case the regular
        // loader gets its own CrazyLogger.
        createRegularLoader(networkAds, adLoaderLogger)
        currentState = onState
    }

    /**
     * Start fetching ads.
     */
    override fun fetch() {
        // Fetch, pause, resume, reset and destroy have no branching here; the current state
        // decides what each one does.
        currentState.fetchAd()
    }

    /**
     * Pause Crazyfall.
     */
    override fun pause() {
        logger.verbose("Pausing - [current state = ${currentState.name}]")
        // The state is logged before delegating, so the line shows the state the call arrived in.
        currentState.pause()
    }

    /**
     * Resume Crazyfall.
     */
    override fun resume() {
        logger.verbose("Resuming - [current state = ${currentState.name}]")
        currentState.resume()
    }

    /**
     * Reset Crazyfall.
     */
    override fun reset() {
        currentState.reset()
    }

    override fun destroy() {
        currentState.destroy()
    }

    // AdLoaderListener

    override fun onAdLoaded(networkAd: NetworkAd) {
        // Results from the regular loader arrive here because it was built with this object as its
        // listener, and the current state decides what happens to the ad.
        currentState.onAdReceived(networkAd)
    }

    override fun onFailedToLoadAllTags() {
        currentState.onFailedToLoadAllTags()
    }

    // Helpers

    internal fun createRegularLoader(newNetworkAdList: List<NetworkAd>, logger: SmartAdsLogger? = null) {
        // The logger parameter shadows the logger field. When it is null, a CrazyLogger labelled
        // with RegularAdLoader's class name is made; it is still inner to this loader, so it reads
        // this loader's currentAd. Both intervals and the ad type are passed through unchanged,
        // and this object becomes the listener.
        regularLoader = RegularAdLoader(networkAds = newNetworkAdList,
                refreshWifiIntervalInSec = refreshWifiIntervalInSec,
                refreshCellularIntervalInSec = refreshCellularIntervalInSec,
                adLoaderListener = this,
                adType = adTypeIdentifier,
                adLoaderLogger = logger ?: CrazyLogger(RegularAdLoader::class.simpleName))
        // Set after construction so that the regular loader's logs carry this loader's identifier.
        regularLoader.loaderLogIdentifier = loaderLogIdentifier
    }

    private fun getRetryInterval(wifiInterval: Long, cellularInterval: Long) : Long {
        val multiplier = 1000L
        // Every connection type other than WIFI, including no connection, uses the cellular
        // interval.
        return when (ConnectReachability.instance().connectionType) {
            ConnectReachability.WIFI -> wifiInterval * multiplier
            else -> cellularInterval * multiplier
        }
    }

    // Logger

    inner class CrazyLogger(className: String? = CrazyfallAdLoader::class.simpleName) : SmartAdsLogger {

        /**
         * The prefix is captured when this logger is built and keeps the identifier from that
         * moment.
         */
        var logger: DefaultLogger = DefaultLogger(className = className, name = adTypeIdentifier, msgPrefix = "{$loaderLogIdentifier}")

        /**
         * Each log method forwards to the DefaultLogger, whose prefix is the identifier wrapped in
         * braces, e.g. "{CrazyfallLoader}".
         */
        override fun verbose(message: String, ad: NetworkAd?, messageSuffix: String?) {
            logger.verbose(message, ad, getSuffix(ad))
        }

        override fun debug(message: String, ad: NetworkAd?, messageSuffix: String?) {
            logger.debug(message, ad, getSuffix(ad))
        }

        override fun warn(message: String, ad: NetworkAd?, messageSuffix: String?) {
            logger.warn(message, ad, getSuffix(ad))
        }

        override fun error(message: String, ad: NetworkAd?, messageSuffix: String?) {
            logger.error(message, ad, getSuffix(ad))
        }

        private fun getSuffix(ad: NetworkAd?) : String {
            // The caller's messageSuffix is ignored. Calls without an ad get an empty suffix. With
            // any ad, the suffix shows currentAd's level rather than the passed ad's: for example,
            // if currentAd has level 2, the suffix is "// [loaded = 2]".
            return if (ad != null) {
                currentAd?.let { "// [loaded = ${it.level}]" } ?: "// [loaded = -]"
            } else {
                ""
            }
        }
    }

}
