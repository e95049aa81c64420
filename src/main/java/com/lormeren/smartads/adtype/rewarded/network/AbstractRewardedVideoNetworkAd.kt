package com.lormeren.smartads.adtype.rewarded.network

import com.lormeren.smartads.adremote.model.BannerType
import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.adtype.rewarded.presenter.RewardNetworkAdViewerListener
import com.lormeren.smartads.networkAd.NetworkAd
import com.lormeren.smartads.networkAd.NetworkAdLoaderListener

/**
 * Base class for rewarded network ads, holding the state shared by all networks.
 */
abstract class AbstractRewardedVideoNetworkAd(level: Int,
                                              adUnitId: String,
                                              definedNetwork: Network,
                                              adViewerListener: RewardNetworkAdViewerListener?
) : NetworkAd {

    override var adLoaderListener: NetworkAdLoaderListener? = null

    override var level: Int = level

    // Receives the callbacks when the ad is opened, clicked, rewarded or closed
    var adViewerListener: RewardNetworkAdViewerListener? = adViewerListener

    override var definedNetwork: Network = definedNetwork

    /**
     * Starts equal to definedNetwork; a mediated load may change it.
     */
    override var requestedNetwork: Network = definedNetwork

    override var tag: String = adUnitId

    /**
     * The interstitial adapter overrides this with the format it was built for.
     */
    override var bannerType: BannerType = BannerType.REWARDED_VIDEO

    override fun pause() {

    }

    override fun resume() {

    }

}
