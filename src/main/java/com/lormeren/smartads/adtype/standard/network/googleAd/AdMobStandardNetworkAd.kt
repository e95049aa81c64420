package com.lormeren.smartads.adtype.standard.network.googleAd

import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.networkAd.NetworkAdViewerListener

/**
 * NetworkAd implementation of AdMob Banner
 * @param level ad level
 * @param adUnitId tag (adunit id)
 * @param viewerListener [NetworkAdViewerListener]
 */
class AdMobStandardNetworkAd(
    level: Int, adUnitId: String,
    viewerListener: NetworkAdViewerListener
) : GoogleAdsStandardNetworkAd(level, adUnitId, Network.ADMOB, viewerListener)
