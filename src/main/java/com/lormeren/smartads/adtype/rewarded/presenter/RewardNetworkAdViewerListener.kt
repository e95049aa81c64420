package com.lormeren.smartads.adtype.rewarded.presenter

import com.lormeren.smartads.networkAd.NetworkAd
import com.lormeren.smartads.networkAd.NetworkAdPresentationError
import com.lormeren.smartads.networkAd.NetworkAdViewerListener

/**
 * Adds the rewarded outcomes to the viewer callbacks. rewardName may be null and rewardAmount 0
 * when the network gives no reward details.
 */
interface RewardNetworkAdViewerListener : NetworkAdViewerListener {

    fun onNetworkAdRewarded(networkAd: NetworkAd, rewardName: String?, rewardAmount: Int)

    fun onNetworkAdPlaybackError(networkAd: NetworkAd, error: NetworkAdPresentationError)

}
