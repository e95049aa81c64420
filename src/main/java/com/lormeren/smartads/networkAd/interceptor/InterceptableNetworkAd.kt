/*
 * Wraps a NetworkAd so that a list of interceptors can veto and observe each lifecycle action.
 * Each action first asks all interceptors through their can* check. Only if none refuses does it
 * call each interceptor's hook in list order and then forward to the wrapped ad. Load results come
 * back through this wrapper, which becomes the wrapped ad's listener when it is built, tells the
 * interceptors, and then passes the result on to its own listener.
 */
package com.lormeren.smartads.networkAd.interceptor

import com.lormeren.smartads.adremote.model.BannerType
import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.networkAd.NetworkAd
import com.lormeren.smartads.networkAd.NetworkAdLoaderListener
import com.lormeren.smartads.networkAd.NetworkAdRequestError

class InterceptableNetworkAd(val networkAd: NetworkAd, private val interceptors: List<NetworkAdInterceptor>)
    : NetworkAd, NetworkAdLoaderListener {

    override var level: Int
        get () {
            return networkAd.level
        }
        set(value) {
            networkAd.level = value
        }

    override var requestedNetwork: Network
        get () {
            return networkAd.requestedNetwork
        }
        set(value) {
            networkAd.requestedNetwork = value
        }

    override var definedNetwork: Network
        get () {
            return networkAd.definedNetwork
        }
        set(value) {
            networkAd.definedNetwork = value
        }

    override var tag: String
        get () {
            return networkAd.tag
        }
        set(value) {
            networkAd.tag = value
        }

    override var bannerType: BannerType
        get () {
            return networkAd.bannerType
        }
        set (value) {
            networkAd.bannerType = value
        }

    /**
     * Initialised from the wrapped ad's listener before the init block replaces that listener with
     * this wrapper, so whatever listener the ad had beforehand keeps getting load results through
     * this field.
     */
    override var adLoaderListener: NetworkAdLoaderListener? = networkAd.adLoaderListener
        set (value) {
            field = value
        }

    override val isLoaded: Boolean get() {
        return networkAd.isLoaded
    }

    override val isInitialized: Boolean get() {
        return networkAd.isInitialized
    }

    override fun loadAd() {
        // all stops at the first refusal and returns true for an empty list, so with no
        // interceptors the call goes straight through. On a refusal no request hook runs, and the
        // interceptors' failure hooks are skipped as well, because the error goes straight to the
        // listener.
        if (interceptors.all { intercept -> intercept.canRequestAd(this) }) {
            for (interceptor in interceptors) {
                interceptor.request(this)
            }

            networkAd.loadAd()
        } else {
            adLoaderListener?.onNetworkFailedLoadAd(this, NetworkAdRequestError(
                NetworkAdRequestError.NetworkAdRequestErrorType.OTHER,
                "Could not request ad due to an interceptor deny"))
        }
    }

    override fun presentAd() {
        if (interceptors.all { intercept -> intercept.canPresentAd(this) }) {
            for (interceptor in interceptors) {
                interceptor.present(this)
            }

            networkAd.presentAd()
        } else {
            // Unlike loadAd, a refused present is reported by throwing rather than through the
            // listener.
            throw RuntimeException()
        }
    }

    override fun pause() {
        // A refused pause is dropped without any report, and the same holds for resume, reset and
        // selfDestroy.
        if (interceptors.all { intercept -> intercept.canPause(this) }) {
            for (interceptor in interceptors) {
                interceptor.pause(this)
            }

            networkAd.pause()
        }
    }

    override fun resume() {
        if (interceptors.all { intercept -> intercept.canResume(this) }) {
            for (interceptor in interceptors) {
                interceptor.resume(this)
            }

            networkAd.resume()
        }
    }

    override fun reset() {
        if (interceptors.all { intercept -> intercept.canReset(this) }) {
            for (interceptor in interceptors) {
                interceptor.reset(this)
            }

            networkAd.reset()
        }
    }

    override fun selfDestroy() {
        if (interceptors.all { intercept -> intercept.canDestroy(this) }) {
            for (interceptor in interceptors) {
                interceptor.destroy(this)
            }

            networkAd.selfDestroy()
        }
    }

    override fun onNetworkFinishLoadAd(networkAd: NetworkAd) {
        for (interceptor in interceptors) {
            interceptor.onNetworkFinishLoadAd(this)
        }

        // Interceptors get the wrapper, whereas the listener is passed the ad that reported the
        // result.
        adLoaderListener?.onNetworkFinishLoadAd(networkAd)
    }

    override fun onNetworkFailedLoadAd(networkAd: NetworkAd, error: NetworkAdRequestError) {
        for (interceptor in interceptors) {
            interceptor.onNetworkFailedLoadAd(this, error)
        }
        adLoaderListener?.onNetworkFailedLoadAd(networkAd, error)
    }

    init {
        networkAd.adLoaderListener = this
    }
}
