package com.lormeren.smartads.networkAd

/**
 * Each callback receives the ad itself, so one listener can serve several ads.
 */
interface NetworkAdLoaderListener {

    /**
     * The ad finished its request and is now ready to be presented!
     */
    fun onNetworkFinishLoadAd(networkAd: NetworkAd)

    /**
     * The ad failed its request and provides an error!
     */
    fun onNetworkFailedLoadAd(networkAd: NetworkAd, error: NetworkAdRequestError)

}
