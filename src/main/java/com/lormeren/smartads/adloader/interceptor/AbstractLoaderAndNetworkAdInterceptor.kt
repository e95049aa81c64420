/*
 * Gives every AdLoaderInterceptor hook an empty body on top of AbstractNetworkAdInterceptor. A
 * subclass that intercepts both loaders and network ads can then override only the hooks it needs,
 * and every other hook does nothing.
 */
package com.lormeren.smartads.adloader.interceptor

import com.lormeren.smartads.adloader.AdLoader
import com.lormeren.smartads.networkAd.NetworkAd
import com.lormeren.smartads.networkAd.interceptor.AbstractNetworkAdInterceptor

abstract class AbstractLoaderAndNetworkAdInterceptor : AbstractNetworkAdInterceptor(), AdLoaderInterceptor {

    override fun fetch(adLoader: AdLoader) {
    }

    override fun pause(adLoader: AdLoader) {
    }

    override fun resume(adLoader: AdLoader) {
    }

    override fun destroy(adLoader: AdLoader) {
    }

    override fun reset(adLoader: AdLoader) {
    }

    override fun onAdLoaded(adLoader: AdLoader, networkAd: NetworkAd){
    }

    override fun onFailedToLoadAllTags(adLoader: AdLoader){
    }

}
