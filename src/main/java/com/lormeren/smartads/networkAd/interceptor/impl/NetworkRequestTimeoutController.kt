/*
 * Fails a network ad load that runs longer than a fixed number of seconds. request records the ad
 * and resumes a single timer, and a finished or failed load clears the ad and resets that timer.
 * If the timer fires first, the controller switches to the UI thread and resets the ad. It then
 * reports a TIMEOUT error to the ad's load listener and sends a request-timeout event.
 */
package com.lormeren.smartads.networkAd.interceptor.impl

import com.lormeren.appengine.eventdispatcher.EventDispatcher
import com.lormeren.smartads.common.StateConsciousTimer
import com.lormeren.smartads.common.runOnUIThread
import com.lormeren.smartads.common.sendEvent
import com.lormeren.smartads.helper.CustomEventHelper
import com.lormeren.smartads.log.DefaultLogger
import com.lormeren.smartads.log.SmartAdsLogger
import com.lormeren.smartads.networkAd.NetworkAd
import com.lormeren.smartads.networkAd.NetworkAdRequestError
import com.lormeren.smartads.networkAd.interceptor.AbstractNetworkAdInterceptor

class NetworkRequestTimeoutController(
    private val networkRequestTimeoutInSec: Int,
    private val adType: String,
    logger: SmartAdsLogger? = null,
    private val eventDispatcher: EventDispatcher = EventDispatcher.getInstance()
) : AbstractNetworkAdInterceptor(), StateConsciousTimer.ConsciousTimerListener {

    /**
     * Only one ad is watched at a time, and a new request replaces the previous one.
     */
    private var currentAd: NetworkAd? = null
    private val logger: SmartAdsLogger = logger ?: DefaultLogger(this::class.java.simpleName, adType)
    /**
     * Converts seconds to milliseconds, so a 10 sec timeout gives 10000 ms.
     */
    private val requestTimer = StateConsciousTimer(networkRequestTimeoutInSec * 1000L)

    init {
        requestTimer.listener = this
    }

    override fun onTimerFinished() {
        // Work on the ad, its listener and the event runs on the UI thread.
        runOnUIThread {
            logger.verbose("Network timeout reached ($networkRequestTimeoutInSec sec). Resetting network...")

            requestTimer.reset()
            // This is null if onNetworkFinishLoadAd or onNetworkFailedLoadAd already ended the
            // load, and then nothing is reported.
            currentAd?.let {
                it.reset()
                // The listener receives the timeout through the same callback as any other load
                // failure.
                it.adLoaderListener?.onNetworkFailedLoadAd(it, NetworkAdRequestError(NetworkAdRequestError.NetworkAdRequestErrorType.TIMEOUT, "SmartAds timeout"))

                this@NetworkRequestTimeoutController.sendEvent(
                    eventDispatcher,
                    logger,
                    "AdvertisingEvent_RequestTimeout",
                    CustomEventHelper.buildTimeoutParamMap(
                        it,
                        adType,
                        it.level,
                        networkRequestTimeoutInSec
                    )
                )
            }
        }
    }

    override fun request(networkAd: NetworkAd) {
        currentAd = networkAd
        requestTimer.resume()
    }

    override fun onNetworkFailedLoadAd(networkAd: NetworkAd, error: NetworkAdRequestError) {
        // Clearing the ad and resetting the timer here keeps a later timeout from failing a load
        // that has already ended.
        currentAd = null
        requestTimer.reset()
    }

    override fun onNetworkFinishLoadAd(networkAd: NetworkAd) {
        currentAd = null
        requestTimer.reset()
    }
}
