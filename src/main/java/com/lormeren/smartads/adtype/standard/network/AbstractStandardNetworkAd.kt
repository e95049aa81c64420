package com.lormeren.smartads.adtype.standard.network

import com.lormeren.smartads.adremote.model.BannerType
import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.networkAd.NetworkAdLoaderListener
import com.lormeren.smartads.networkAd.NetworkAdViewerListener
import com.lormeren.smartads.networkAd.StandardNetworkAd

abstract class AbstractStandardNetworkAd
/**
 * Public main initializer to create instances.
 *
 * @param level           Position of this instance at Waterfall
 * @param adUnitId        Identification of this instance at Network
 * @param definedNetwork  Network this instance is bound to
 * @param adViewerListener Listener to be notified about Ad opening and closing
 */
(
        override var level: Int, adUnitId: String, definedNetwork: Network, var adViewerListener: NetworkAdViewerListener?) : StandardNetworkAd {

    final override var bannerType: BannerType
    final override var tag: String
    final override var requestedNetwork: Network
    final override var definedNetwork: Network
    override var adLoaderListener: NetworkAdLoaderListener? = null

    // requestedNetwork starts equal to definedNetwork, and tag keeps the raw ad unit id.
    // bannerType stays UNKNOWN unless something later sets it.
    init {
        this.definedNetwork = definedNetwork
        requestedNetwork = definedNetwork
        tag = adUnitId
        bannerType = BannerType.UNKNOWN
    }

    // pause, resume and presentAd do nothing by default, so a network without these hooks needs no
    // override.
    override fun pause() {}

    override fun resume() {}

    override fun presentAd() {}
}
