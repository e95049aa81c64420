/*
 * Callbacks that report when a network ad opens, closes or leaves the application.
 */
package com.lormeren.smartads.networkAd

interface NetworkAdViewerListener {

    fun onNetworkAdOpened(networkAd: NetworkAd)

    fun onNetworkAdClosed(networkAd: NetworkAd)

    fun onNetworkAdLeaveApplication(networkAd: NetworkAd)

}
