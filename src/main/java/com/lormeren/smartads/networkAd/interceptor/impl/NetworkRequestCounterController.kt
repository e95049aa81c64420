/*
 * Caps how many ad requests each configured network may make before it has to wait. Each network
 * gets a Status, built from networkConfig at construction, that holds a request counter and a
 * cooldown timer. request raises the counter and starts the timer once the cap is reached, and
 * canRequestAd refuses while the counter is at or past the cap. reset runs from the timer's
 * listener or from present after an impression, and it replaces the Status with a fresh one.
 * Networks absent from networkConfig are never limited.
 */
package com.lormeren.smartads.networkAd.interceptor.impl

import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.adremote.model.NetworkRequestCounterConfig
import com.lormeren.smartads.common.StateConsciousTimer
import com.lormeren.smartads.log.DefaultLogger
import com.lormeren.smartads.log.SmartAdsLogger
import com.lormeren.smartads.networkAd.NetworkAd
import com.lormeren.smartads.networkAd.interceptor.AbstractNetworkAdInterceptor

import java.util.HashMap

/**
 * @suppress
 */
class NetworkRequestCounterController(
    private val networkConfig: Map<Network, NetworkRequestCounterConfig>,
    adType: String? = null,
    logger: SmartAdsLogger? = null
) : AbstractNetworkAdInterceptor() {

    private val logger: SmartAdsLogger = logger ?: DefaultLogger(this::class.java.simpleName, adType)
    /**
     * Holds one Status per network key of networkConfig. reset swaps entries in place instead of
     * zeroing them, so a Status reference held elsewhere goes stale after a reset.
     */
    val networkStatus: MutableMap<Network, Status> = HashMap()

    /**
     * Per-network counter and cooldown timer. The timer runs only after request resumes it.
     */
    class Status(cooldownInMs: Long) {
        internal var requestCount: Int = 0
        internal var timer = StateConsciousTimer(cooldownInMs)

        fun incrementRequests() {
            requestCount++
        }
    }

    init {
        // The cooldown is configured in seconds and the timer takes milliseconds, so 30 sec
        // becomes 30000 ms.
        networkConfig.forEach { (network, requestCounterConfig) ->
           networkStatus[network] = Status(requestCounterConfig.cooldownInSec * 1000L) 
        }
    }
    
    override fun canRequestAd(networkAd: NetworkAd): Boolean {
        val status = networkStatus[networkAd.definedNetwork]
        val requestCounterConfig = networkConfig[networkAd.definedNetwork]

        // Both lookups must succeed. A network with no entry is always let through.
        if (status != null && requestCounterConfig != null) {
            // With maxRequests 3, checks pass at counts 0, 1 and 2, and fail once the count is 3.
            val canRequest = status.requestCount < requestCounterConfig.maxRequests

            if (!canRequest) {
                logger.debug("Max number of requests (${requestCounterConfig.maxRequests}) reached for network ${networkAd.definedNetwork.value}." +
                    " Waiting ${requestCounterConfig.cooldownInSec} seconds to allow the network to load again. Remaining: ${status.timer.remainingToFinish / 1000} sec"
                )
            }
            return canRequest
        }

        return true
    }

    override fun request(networkAd: NetworkAd) {
        val status = networkStatus[networkAd.definedNetwork]
        val requestCounterConfig = networkConfig[networkAd.definedNetwork]

        if (status != null && requestCounterConfig != null) {
            status.incrementRequests()

            // The test is equality, not >=, so the listener is set and the timer resumed only on
            // the request that reaches the cap, for example the third of three.
            if (requestCounterConfig.maxRequests == status.requestCount) {
                logger.verbose("Maximum requests reached. Resetting in: ${requestCounterConfig.cooldownInSec} sec")
                status.timer.listener = (object : StateConsciousTimer.ConsciousTimerListener {
                    override fun onTimerFinished() {
                        // Clears the counter after the cooldown, so canRequestAd allows the
                        // network again.
                        reset(networkAd, "cooldown reached")
                    }
                })

                status.timer.resume()
            }
        }
    }

    override fun present(networkAd: NetworkAd) {
        val status = networkStatus[networkAd.definedNetwork]
        val requestCounterConfig = networkConfig[networkAd.definedNetwork]

        if (status != null && requestCounterConfig != null) {
            // A shown ad lifts the cap at once, even if the cooldown is still running.
            reset(networkAd, "ad impression")
        }
    }

    fun reset(networkAd: NetworkAd, reason: String) {
        val status = networkStatus[networkAd.definedNetwork]
        val requestCounterConfig = networkConfig[networkAd.definedNetwork]

        if (status != null && requestCounterConfig != null) {
            logger.verbose("Resetting network (${networkAd.definedNetwork.value}) requests. Reason: $reason")

            // Resets the old timer before its Status is replaced. The new Status starts at count 0
            // with a timer that has not been resumed.
            status.timer.reset()
            networkStatus[networkAd.definedNetwork] = Status((requestCounterConfig.cooldownInSec * 1000).toLong())
        }
    }
}
