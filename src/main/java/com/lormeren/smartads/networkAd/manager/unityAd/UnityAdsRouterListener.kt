/*
 * Callbacks UnityAdsRouter invokes for one placement's interstitial load and display events.
 */
package com.lormeren.smartads.networkAd.manager.unityAd

import com.lormeren.smartads.networkAd.NetworkAdRequestError

interface UnityAdsRouterListener {
    fun onAdLoaded()
    fun onAdOpened()
    fun onAdClosed()
    fun onAdFailedToLoad(error: NetworkAdRequestError)
    fun onAdLeftApplication()
}
