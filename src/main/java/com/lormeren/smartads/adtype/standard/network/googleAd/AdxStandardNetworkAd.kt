package com.lormeren.smartads.adtype.standard.network.googleAd

import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.networkAd.NetworkAdViewerListener

/**
 * NetworkAd implementation of AdX banner
 * @param level ad level
 * @param adUnitId tag (adunit id)
 * @param viewerListener [NetworkAdViewerListener]
 */
class AdxStandardNetworkAd(
    level: Int, adUnitId: String,
    viewerListener: NetworkAdViewerListener
) : GoogleAdsStandardNetworkAd(level, adUnitId, Network.ADX, viewerListener)
