/*
 * The event contract each loader state implements. RegularAdLoader forwards its calls and network
 * results here, but it never calls onRetryTimerFinished itself.
 */
package com.lormeren.smartads.adloader.impl.regularAdLoader.state

import com.lormeren.smartads.networkAd.NetworkAd

interface RegularAdLoaderState {
    val name: String
    fun fetchAd()
    fun onAdReceived(networkAd: NetworkAd)
    fun onAdFailedToLoad(networkAd: NetworkAd, errorMessage: String)
    fun onRetryTimerFinished()
    fun pause()
    fun resume()
    fun destroy()
    fun reset()
}
