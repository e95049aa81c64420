/*
 * Fixes the shared Google interstitial wrapper to Network.ADMOB; loading, showing and callbacks
 * all come from GoogleAdsInterstitialNetworkAd.
 */
package com.lormeren.smartads.adtype.interstitial.network.googleAd

import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.networkAd.NetworkAdViewerListener

class AdMobInterstitialNetworkAd(
    level: Int,
    adUnitId: String,
    viewerListener: NetworkAdViewerListener
) :
    GoogleAdsInterstitialNetworkAd(level, adUnitId, Network.ADMOB, viewerListener)
