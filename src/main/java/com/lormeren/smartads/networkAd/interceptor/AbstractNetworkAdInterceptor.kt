/*
 * A no-op NetworkAdInterceptor that allows every action and ignores every hook, so a subclass
 * overrides only the checks or hooks it needs.
 */
package com.lormeren.smartads.networkAd.interceptor

import com.lormeren.smartads.networkAd.NetworkAd
import com.lormeren.smartads.networkAd.NetworkAdRequestError

open class AbstractNetworkAdInterceptor : NetworkAdInterceptor {

    /**
     * Every can* check returns true, so an interceptor built on this class never stops the
     * wrapping InterceptableNetworkAd from acting.
     */
    override fun canDestroy(networkAd: NetworkAd): Boolean {
        return true
    }

    override fun canPause(networkAd: NetworkAd): Boolean {
        return true
    }

    override fun canPresentAd(networkAd: NetworkAd): Boolean {
        return true
    }

    override fun canRequestAd(networkAd: NetworkAd): Boolean {
        return true
    }

    override fun canReset(networkAd: NetworkAd): Boolean {
        return true
    }

    override fun canResume(networkAd: NetworkAd): Boolean {
        return true
    }

    /**
     * The action and load-result hooks have empty bodies, and InterceptableNetworkAd calls them
     * just before forwarding, so any hook left as is adds no side effect.
     */
    override fun destroy(networkAd: NetworkAd) {
    }

    override fun onNetworkFailedLoadAd(networkAd: NetworkAd, error: NetworkAdRequestError) {
    }

    override fun onNetworkFinishLoadAd(networkAd: NetworkAd) {
    }

    override fun pause(networkAd: NetworkAd) {
    }

    override fun present(networkAd: NetworkAd) {
    }

    override fun request(networkAd: NetworkAd) {
    }

    override fun reset(networkAd: NetworkAd) {
    }

    override fun resume(networkAd: NetworkAd) {
    }
}
