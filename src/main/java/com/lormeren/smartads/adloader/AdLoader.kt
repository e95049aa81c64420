package com.lormeren.smartads.adloader

import com.lormeren.smartads.networkAd.NetworkAd

/**
 * AdLoader: Interface responsible by fetching ads from all tags.
 */
interface AdLoader {

    /**
     * Nullable, so the loader must work with no listener set. It receives each loaded ad and the
     * failure after every tag has been tried.
     */
    var adLoaderListener: AdLoaderListener?

    var networkAds: List<NetworkAd>

    /**
     * AdType identifier used on logs - e.g.: interstitial, rewarded
     */
    val adTypeIdentifier: String

    /**
     * LoaderLog identifier used on logs - e.g.: adLogic, bannerSpecificAdLogic
     */
    var loaderLogIdentifier: String

    /**
     * Initiate the AdLoader process to start fetching ads.
     */
    fun fetch()

    /**
     * Pause the AdLoader process.
     */
    fun pause()

    /**
     * Resume the AdLoader process.
     */
    fun resume()

    /**
     * Reset the current AdLoader process.
     */
    fun reset()

    fun destroy()

}
