/*
 * Contract that each presenter state fulfils, so that lifecycle commands, container availability
 * changes, layout updates and network ad callbacks can be sent to whichever state is current. That
 * state then decides the response.
 */
package com.lormeren.smartads.adtype.standard.presenter.state

import com.lormeren.smartads.SmartStandardPosition
import com.lormeren.smartads.adtype.standard.presenter.OnExhibitionStandard
import com.lormeren.smartads.networkAd.StandardNetworkAd

interface StandardState {
    val name: String
    fun enable()
    fun updateNetworkAd(networkAd: OnExhibitionStandard)
    fun onAdLeftApplication(networkAd: StandardNetworkAd)
    fun onAdOpened(networkAd: StandardNetworkAd)
    fun onAdClosed(networkAd: StandardNetworkAd)
    fun onContainerBecameAvailable()
    fun onContainerBecameUnavailable()
    fun updateOffset(horizontal: Int, vertical: Int)
    fun updatePosition(position: SmartStandardPosition)
    fun disable()
    fun pause()
    fun resume()
    fun destroy()
}
