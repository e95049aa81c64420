/*
 * Callback contract for one Chartboost location, covering load success, load failure with its
 * error, opening, closing and leaving the app.
 */
package com.lormeren.smartads.networkAd.manager.chartboost

import com.lormeren.smartads.networkAd.NetworkAdRequestError

/**
 * Receives ChartboostRouter callbacks for one location.
 */
interface ChartboostRouterListener {
    fun onAdLoaded()
    fun onAdFailedToLoad(error: NetworkAdRequestError)
    fun onAdOpened()
    fun onAdClosed()
    fun onAdLeftApplication()
}
