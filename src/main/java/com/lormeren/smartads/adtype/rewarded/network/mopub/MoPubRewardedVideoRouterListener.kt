/*
 * Per-ad-unit form of MoPub's rewarded video callbacks, with the ad unit id already resolved by
 * MoPubRewardedVideoRouter; MoPubRewardedVideoNetworkAd implements it.
 */
package com.lormeren.smartads.adtype.rewarded.network.mopub

import com.mopub.mobileads.MoPubErrorCode

internal interface MoPubRewardedVideoRouterListener {

    fun onRewardedVideoLoadSuccess()

    fun onRewardedVideoLoadFailure(errorCode: MoPubErrorCode)

    fun onRewardedVideoStarted()

    fun onRewardedVideoPlaybackError(errorCode: MoPubErrorCode)

    fun onRewardedVideoClicked()

    fun onRewardedVideoClosed()

    fun onRewardedVideoCompleted(rewardAmount: Int, rewardName: String)
}
