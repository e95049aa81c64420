/*
 * Contract implemented by every crazyfall state. The retry timer set up in the base state calls
 * onRetryTimerFinished on whichever state is current; its default does nothing, so only the two
 * retry-wait states react to it.
 */
package com.lormeren.smartads.adloader.impl.crazyfallAdLoader.state

import com.lormeren.smartads.networkAd.NetworkAd

interface CrazyfallState {

    val name: String

    fun fetchAd()

    fun pause()

    fun resume()

    fun reset()

    fun onRetryTimerFinished() = Unit

    fun onAdReceived(networkAd: NetworkAd)

    fun onFailedToLoadAllTags()

    fun destroy()
}
