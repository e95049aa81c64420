package com.lormeren.smartads.adloader.interceptor.impl

import com.lormeren.smartads.adloader.AdLoader
import com.lormeren.smartads.adloader.interceptor.AbstractLoaderAndNetworkAdInterceptor
import com.lormeren.smartads.networkAd.NetworkAd
import java.util.Date

/**
 * Counts requests and waterfall loops for the events CustomEventHelper builds. It is both a
 * network ad interceptor (each request) and a loader interceptor (fetch, reset, results).
 * -1 means "not recorded yet".
 */
class AdLoaderMetricsBuffer(val loaderSize: Int) : AbstractLoaderAndNetworkAdInterceptor() {

    var requestCount: Int = 0
        private set
    var requestAdLevel: Int = -1
        private set
    /**
     * Full passes over the waterfall that ended with every tag failed. 0 means a partial waterfall.
     */
    var loopCount: Int = 0
        private set
    var loopCountFirstMatch: Int = -1
        private set
    var requestCountFirstMatch: Int = -1
        private set
    var requestCountLastMatch: Int = -1
        private set
    var loaderStartTime: Date? = Date()
        private set

    override fun request(networkAd: NetworkAd) {
        requestCount++
        requestAdLevel = networkAd.level
    }

    override fun fetch(adLoader: AdLoader) {
        clear()
    }

    override fun reset(adLoader: AdLoader) {
        clear()
    }

    override fun onAdLoaded(adLoader: AdLoader, networkAd: NetworkAd) {
        if (loopCountFirstMatch == -1) {
            loopCountFirstMatch = loopCount
            requestCountFirstMatch = requestCount
        }
        requestCountLastMatch = requestCount
    }

    override fun onFailedToLoadAllTags(adLoader: AdLoader) {
        loopCount++
    }

    private fun clear() {
        requestCount = 0
        requestAdLevel = -1
        loopCount = 0
        loopCountFirstMatch = -1
        requestCountFirstMatch = -1
        requestCountLastMatch = -1
        loaderStartTime = Date()
    }
}
