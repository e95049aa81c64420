package com.lormeren.smartads.networkAd

import com.lormeren.smartads.adremote.model.BannerType
import com.lormeren.smartads.adremote.model.Network

/**
 * The basic NetworkAd interface, that all networks must implement
 * (Interstitial, Rewarded and Banner Ads)
 */
interface NetworkAd {

    var tag: String
    /**
     * This is kept apart from requestedNetwork, so the two may hold different networks for the
     * same ad.
     */
    var definedNetwork: Network
    var requestedNetwork: Network
    var level: Int
    /**
     * Every ad declares a bannerType, not only the ones that implement StandardNetworkAd.
     */
    var bannerType: BannerType

    /**
     * Informs the status of the ad. Is loaded when the network informs that
     * it is available to be presented.
     */
    val isLoaded: Boolean
    /**
     * Informs whether the ad was properly initialized by its network sdk
     */
    val isInitialized: Boolean
    /**
     * The ad load listener.
     */
    var adLoaderListener: NetworkAdLoaderListener?

    /**
     * Start the ad request.
     * Make sure the implementation is responsive to duplicate calls
     * of this method once this method is called for the first time.
     */
    @Throws(UnsupportedOperationException::class)
    fun loadAd()

    /**
     * Present the ad (if successfully loaded).
     * Depending on the network sdk 'present' must mean different things.
     *  The implementation has a certain freedom to show the ad as necessary.
     */
    fun presentAd()

    /**
     * Resets the ad to a default state ('isLoaded==false', no loading ad request, no callbacks, etc).
     * Make sure the implementations resets the ad to the very initial state ('new Ad()')
     */
    fun reset()

    /**
     * Forcefully destroy the ad instance.
     * Make sure the implementation turns all public / non private vars internals to null after
     * the ad is destroyed.
     */
    fun selfDestroy()

    /**
     * pause and resume declare no contract here on isLoaded, the listener or any request in
     * flight.
     */
    fun pause()

    fun resume()

}
