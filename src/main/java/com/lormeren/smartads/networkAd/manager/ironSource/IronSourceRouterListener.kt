/*
 * IronSourceRouter reports per-instance ad events through these callbacks. The sub-interface a
 * listener implements decides which router map it joins, and only rewarded listeners receive
 * onAdRewarded.
 */
package com.lormeren.smartads.networkAd.manager.ironSource

import com.lormeren.smartads.networkAd.NetworkAdRequestError

interface IronSourceRouterListener {
    interface InterstitialListener : IronSourceRouterListener
    interface RewardedListener : IronSourceRouterListener {
        fun onAdRewarded(adLabel:String, adAmount: Int)
    }

    fun onAdLoaded()
    fun onAdFailedToLoad(error: NetworkAdRequestError)
    fun onAdOpened()
    fun onAdLeftApplication()
    fun onAdClosed()
}
