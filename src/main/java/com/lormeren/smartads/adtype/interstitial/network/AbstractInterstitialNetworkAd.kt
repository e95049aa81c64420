package com.lormeren.smartads.adtype.interstitial.network

import com.lormeren.smartads.adremote.model.BannerType
import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.networkAd.NetworkAd
import com.lormeren.smartads.networkAd.NetworkAdLoaderListener
import com.lormeren.smartads.networkAd.NetworkAdViewerListener

/**
 * Base class for interstitial network ads, holding the state shared by all networks.
 */
abstract class AbstractInterstitialNetworkAd(level: Int,
                                             adUnitId: String,
                                             definedNetwork: Network,
                                             adViewerListener: NetworkAdViewerListener?
) : NetworkAd {

    override var adLoaderListener: NetworkAdLoaderListener? = null

    override var level: Int = level

    // Receives the callbacks when the ad is opened, clicked or closed
    var adViewerListener: NetworkAdViewerListener? = adViewerListener

    override var definedNetwork: Network = definedNetwork

    /**
     * Starts equal to definedNetwork; both are var, so they can differ later.
     */
    override var requestedNetwork: Network = definedNetwork

    /**
     * The ad unit id is kept as the tag. AppLovin parses its zone from this string.
     */
    override var tag: String = adUnitId

    override var bannerType: BannerType = BannerType.UNKNOWN

    /**
     * pause and resume do nothing unless a subclass overrides them.
     */
    override fun pause() {

    }

    override fun resume() {

    }

}
