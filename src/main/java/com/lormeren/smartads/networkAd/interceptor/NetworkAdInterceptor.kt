/*
 * Defines the hooks InterceptableNetworkAd calls around a wrapped ad: a can* check per action that
 * may veto it, a matching hook run just before the action is forwarded, and two callbacks for the
 * load result.
 */
package com.lormeren.smartads.networkAd.interceptor

import com.lormeren.smartads.networkAd.NetworkAd
import com.lormeren.smartads.networkAd.NetworkAdRequestError

interface NetworkAdInterceptor {

    fun canRequestAd(networkAd: NetworkAd): Boolean

    fun request(networkAd: NetworkAd)

    fun onNetworkFinishLoadAd(networkAd: NetworkAd)

    fun onNetworkFailedLoadAd(networkAd: NetworkAd, error: NetworkAdRequestError)

    fun canPresentAd(networkAd: NetworkAd): Boolean

    fun present(networkAd: NetworkAd)

    fun canPause(networkAd: NetworkAd): Boolean

    fun pause(networkAd: NetworkAd)

    fun canResume(networkAd: NetworkAd): Boolean

    fun resume(networkAd: NetworkAd)

    fun canReset(networkAd: NetworkAd): Boolean

    fun reset(networkAd: NetworkAd)

    fun canDestroy(networkAd: NetworkAd): Boolean

    fun destroy(networkAd: NetworkAd)
}
