/*
 * Keeps one standard ad on screen while preloading the next one, driven by status. The first ready
 * ad goes to the presenter. Each start of a presentation recreates the loader, and the ad it
 * delivers is cached. When the presentation time ends, the cached ad is handed over and the cycle
 * repeats. If time runs out before the preload arrives, status returns to ACTIVE, so the incoming
 * ad is shown directly. Once BLOCKED, every handler that goes through executeUnblocked does
 * nothing, and no method here leaves that state.
 */
package com.lormeren.smartads.adtype.standard.controller

import android.app.Activity

import com.lormeren.smartads.adloader.impl.regularAdLoader.RegularAdLoader
import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.adremote.model.NetworkRequestCounterConfig
import com.lormeren.smartads.adtype.standard.controller.CachedStandardController.StandardStatus.*
import com.lormeren.smartads.adtype.standard.presenter.StandardPresenter
import com.lormeren.smartads.log.SmartAdsLogger
import com.lormeren.smartads.networkAd.NetworkAd
import com.lormeren.smartads.networkAd.StandardNetworkAd

internal class CachedStandardController(
    activity: Activity?,
    tags: List<String>,
    networks: List<String>,
    placements: List<String>,
    refreshIntervalInMs: Long,
    refreshWifiIntervalInSec: Long,
    refreshCellularIntervalInSec: Long,
    networkRequestCounterConfigs: Map<Network, NetworkRequestCounterConfig>? = null,
    networkRequestTimeoutInSec: Int? = null,
    presenter: StandardPresenter? = null,
    loader: RegularAdLoader? = null,
    logger: SmartAdsLogger? = null
) : StandardController(
        activity,
        tags,
        networks,
        placements,
        refreshIntervalInMs,
        refreshWifiIntervalInSec,
        refreshCellularIntervalInSec,
        networkRequestCounterConfigs,
        networkRequestTimeoutInSec,
        presenter,
        loader,
        logger
    ) {

    /**
     * Public and mutable; read by every override through executeUnblocked.
     */
    var status = ACTIVE
    /**
     * Holds an ad received while PRELOADING until the presentation time finishes; cleared once it
     * is handed to the presenter.
     */
    var preLoadedAd: StandardNetworkAd? = null

    override fun onAdReady(networkAd: NetworkAd) {
        executeUnblocked {
            // Assumes the loader only delivers StandardNetworkAd instances; any other type makes
            // this cast throw.
            val standardNetworkAd = networkAd as StandardNetworkAd
            // The listener hears about every received ad, including ones the else branch then
            // ignores.
            listener?.onReceiveAd(this, standardNetworkAd.level)

            when (status) {
                ACTIVE -> {
                    status = WAITING_TO_PRELOAD
                    presenter.setReadyNetworkAd(standardNetworkAd)
                }
                PRELOADING -> {
                    logger.debug("Caching received ad", standardNetworkAd)
                    this.preLoadedAd = standardNetworkAd
                    status = CACHED
                }
                else -> {
                    // In WAITING_TO_PRELOAD or CACHED an extra ad is dropped; it does not replace
                    // the cached one.
                    logger.verbose(
                        "Controller is not expecting any ad but received one.")
                }
            }
        }
    }

    override fun onAdPresentationTimeFinish() {
        executeUnblocked {
            when (status) {
                CACHED -> {
                    val cachedNetworkAd = this.preLoadedAd
                    if (cachedNetworkAd != null ) {
                        status = WAITING_TO_PRELOAD
                        logger.debug("Using cached ad", cachedNetworkAd)
                        presenter.setReadyNetworkAd(cachedNetworkAd)
                        this.preLoadedAd = null
                    } else {
                        // Status is left CACHED here, so the next time-finish call hits this
                        // branch again.
                        logger.error("Controller status is CACHED but it doesn't have any preloaded ad")
                    }
                }

                PRELOADING -> {
                    // Preload has not arrived yet: ACTIVE makes onAdReady give the next ad
                    // straight to the presenter instead of caching it.
                    status = ACTIVE
                }

                else -> logger.error("onAdPresentationTimeFinish - Controller is in an unexpected status: $status")
            }
        }
    }

    /**
     * Empty on purpose in the shown code: closing changes no status and skips the base behaviour.
     */
    override fun onAdPresentationClose(networkAd: StandardNetworkAd, placement: String) {
    }

    override fun onAdStartPresentation(networkAd: StandardNetworkAd, placement: String) {
        executeUnblocked {
            // Called inside the guard, so a blocked controller also skips the base class's start
            // handling.
            super.onAdStartPresentation(networkAd, placement)

            when (status) {
                // Only a start that follows a freshly set ad refetches; for example, a start while
                // PRELOADING or CACHED only logs an error.
                WAITING_TO_PRELOAD -> {
                    logger.debug("Restarting loader")
                    this.status = PRELOADING
                    recreateLoaderAndFetch()
                }

                else -> logger.error("onAdStartPresentation - Controller is in an unexpected status: $status\"")
            }
        }
    }

    //ensure will execute only if it's not blocked
    override fun executeUnblocked(block: () -> Unit) {
        when (status) {
            BLOCKED -> {
                logger.verbose("Controller is blocked. It's not possible to execute this action.")
            }

            else -> {
                // Runs on the caller's thread with no lock; the block sees whatever status is
                // current.
                block()
            }
        }
    }

    override fun blockExecution() {
        // preLoadedAd is kept as is; only status changes.
        status = BLOCKED
    }

    enum class StandardStatus{
        ACTIVE, WAITING_TO_PRELOAD, PRELOADING, CACHED, BLOCKED
    }
}
