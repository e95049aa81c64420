package com.lormeren.smartads.adloader.interceptor

import com.lormeren.smartads.adloader.AdLoader
import com.lormeren.smartads.networkAd.NetworkAd

/**
 * Hooks run by InterceptableAdLoader before each loader call and each result it forwards. They
 * observe only: none can stop the call.
 */
interface AdLoaderInterceptor {

    fun fetch(adLoader: AdLoader)

    fun pause(adLoader: AdLoader)

    fun resume(adLoader: AdLoader)

    fun destroy(adLoader: AdLoader)

    fun reset(adLoader: AdLoader)

    fun onAdLoaded(adLoader: AdLoader, networkAd: NetworkAd)

    fun onFailedToLoadAllTags(adLoader: AdLoader)

}
