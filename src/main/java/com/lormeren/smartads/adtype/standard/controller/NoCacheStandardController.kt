/*
 * A standard ad controller that keeps no cached ad: each ready ad goes straight to the listener
 * and presenter, and each closed or timed-out presentation rebuilds the loader and fetches again.
 * All three callbacks run through executeUnblocked, which checks the shared blocked flag; once
 * blockExecution sets it, those callbacks only log.
 */
package com.lormeren.smartads.adtype.standard.controller

import android.app.Activity

import com.lormeren.smartads.adloader.impl.regularAdLoader.RegularAdLoader
import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.adremote.model.NetworkRequestCounterConfig
import com.lormeren.smartads.adtype.standard.presenter.StandardPresenter
import com.lormeren.smartads.log.SmartAdsLogger
import com.lormeren.smartads.networkAd.NetworkAd
import com.lormeren.smartads.networkAd.StandardNetworkAd

internal class NoCacheStandardController(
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
    activity, tags, networks,
    placements,
    refreshIntervalInMs,
    refreshWifiIntervalInSec,
    refreshCellularIntervalInSec,
    networkRequestCounterConfigs,
    networkRequestTimeoutInSec, presenter, loader, logger
) {

    /**
     * Set only by blockExecution and never reset here, so blocking is one-way for this controller.
     */
    var blocked = false

    override fun onAdReady(networkAd: NetworkAd) {
        executeUnblocked {
            // The cast throws ClassCastException if the loader delivers any other NetworkAd type;
            // the listener is told the level before the presenter gets the ad.
            val ad = networkAd as StandardNetworkAd
            listener?.onReceiveAd(this, ad.level)
            presenter.setReadyNetworkAd(ad)
        }
    }

    override fun onAdPresentationClose(networkAd: StandardNetworkAd, placement: String) {
        executeUnblocked {
            // Without a cache, a new fetch starts only after the shown ad closes.
            recreateLoaderAndFetch()
        }
    }

    /**
     * Like the ready and close callbacks, a blocked (destroyed) controller starts no new fetch.
     */
    override fun onAdPresentationTimeFinish() {
        executeUnblocked {
            recreateLoaderAndFetch()
        }
    }

    override fun executeUnblocked(block: () -> Unit) {
        if (blocked) {
            logger.verbose("Controller is blocked. It's not possible to execute this action.")
        } else {
            if (!blocked) {
                block.invoke()
            }
        }
    }

    override fun blockExecution() {
        blocked = true
    }
}
