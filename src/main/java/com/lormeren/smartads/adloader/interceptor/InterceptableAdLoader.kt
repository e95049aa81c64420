/*
 * Wraps an AdLoader so that interceptors see each lifecycle call and each load result before the
 * inner loader or the original listener does. At construction the wrapper keeps the inner loader's
 * listener as its own and installs itself in its place. Load results then flow from the inner
 * loader to the interceptors, then to that listener. All other properties read and write straight
 * through to the inner loader.
 */
package com.lormeren.smartads.adloader.interceptor

import com.lormeren.smartads.adloader.AdLoader
import com.lormeren.smartads.adloader.AdLoaderListener
import com.lormeren.smartads.networkAd.NetworkAd

/**
 * Wraps an [AdLoader], notifying every interceptor before delegating each call to it.
 */
class InterceptableAdLoader(val adLoader: AdLoader, val interceptors: List<AdLoaderInterceptor>) : AdLoader, AdLoaderListener {

    override var adLoaderListener: AdLoaderListener? = null

    override var loaderLogIdentifier: String
        get() = adLoader.loaderLogIdentifier
        set(value) { adLoader.loaderLogIdentifier = value }

    override val adTypeIdentifier: String
        get() = adLoader.adTypeIdentifier

    override var networkAds: List<NetworkAd>
        get() = adLoader.networkAds
        set(value) { adLoader.networkAds = value }

    init {
        // The old listener must be captured before the next line replaces it with this wrapper, or
        // the original listener would be lost.
        adLoaderListener = adLoader.adLoaderListener
        adLoader.adLoaderListener = this
    }

    override fun fetch() {
        // Interceptors run in list order, and all of them run before the inner loader acts; the
        // other lifecycle methods below do the same.
        interceptors.forEach {  it.fetch(adLoader) }
        adLoader.fetch()
    }

    override fun pause() {
        interceptors.forEach {  it.pause(adLoader) }
        adLoader.pause()
    }

    override fun resume() {
        interceptors.forEach {  it.resume(adLoader) }
        adLoader.resume()
    }

    override fun destroy() {
        interceptors.forEach {  it.destroy(adLoader) }
        adLoader.destroy()
    }

    override fun reset() {
        interceptors.forEach {  it.reset(adLoader) }
        adLoader.reset()
    }

    override fun onAdLoaded(networkAd: NetworkAd) {
        interceptors.forEach { it.onAdLoaded(adLoader, networkAd) }
        // With no original listener, load results reach only the interceptors.
        adLoaderListener?.onAdLoaded(networkAd)
    }

    override fun onFailedToLoadAllTags() {
        interceptors.forEach { it.onFailedToLoadAllTags(adLoader) }
        adLoaderListener?.onFailedToLoadAllTags()
    }

}
