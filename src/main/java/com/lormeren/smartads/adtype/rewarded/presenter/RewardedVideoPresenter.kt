/*
 * Shows rewarded video ads on the UI thread and forwards the ad network's callbacks to a
 * RewardedPresenterListener, tagging each one with the placement from the latest show call. show
 * stores that placement, then either presents a loaded ad or reports an error through
 * onNetworkAdError. An impression count is kept in the activity's default shared preferences, so
 * it carries over between presenter instances. The count is loaded when the presenter is
 * constructed and is increased on each open, before the listener is told. Callbacks are dropped
 * until a show call has set a placement.
 */
package com.lormeren.smartads.adtype.rewarded.presenter

import android.app.Activity
import android.preference.PreferenceManager

import com.lormeren.smartads.adtype.AdType
import com.lormeren.smartads.common.runOnUIThread
import com.lormeren.smartads.log.DefaultLogger
import com.lormeren.smartads.log.SmartAdsLogger
import com.lormeren.smartads.networkAd.NetworkAd
import com.lormeren.smartads.networkAd.NetworkAdPresentationError

class RewardedVideoPresenter(
    private val currentActivity: Activity?,
    private val listener: RewardedPresenterListener
) : RewardNetworkAdViewerListener {

    private val logger: SmartAdsLogger =
        DefaultLogger(RewardedVideoPresenter::class.java.simpleName, AdType.REWARDED_VIDEO.value)
    /**
     * Key of the stored count, so every presenter using the same default shared preferences reads
     * and increases one shared total.
     */
    private val impressionCountPreferencesKey = "rewarded_ad_impression_count"

    /**
     * In-memory copy of the stored count; when currentActivity is null it stays 0, because both
     * loading and increasing only run inside the activity null check.
     */
    private var impressionCount = 0
    /**
     * Stays null until the UI-thread block in show runs; while it is null, every callback below is
     * silently discarded.
     */
    private var placementShown: String? = null

    init {
        logger.verbose("Instantiating RewardedPresenter")
        setupImpressionCount()
    }

    fun show(networkAd: NetworkAd, placement: String) {
        logger.debug("Requesting to show ad", networkAd)

        runOnUIThread {
            try {
                // Set before presentAd so that callbacks triggered by presenting already see this
                // placement; a later show call overwrites it for any callbacks still pending.
                this.placementShown = placement

                // A not-loaded ad is reported to the listener instead of thrown; any exception
                // from presentAd is also reported, carrying the exception's message.
                if (networkAd.isLoaded) {
                    networkAd.presentAd()
                } else {
                    onNetworkAdError(
                        networkAd,
                        NetworkAdPresentationError(
                            NetworkAdPresentationError.NetworkAdPresentationErrorType.AD_ERROR,
                            "Ad is not ready (probably expired)")
                    )
                }
            } catch (e: Exception) {
                onNetworkAdError(
                    networkAd,
                    NetworkAdPresentationError(
                        NetworkAdPresentationError.NetworkAdPresentationErrorType.AD_EXPIRED,
                        e.message
                    )
                )
            }
        }
    }

    override fun onNetworkAdOpened(networkAd: NetworkAd) {
        logger.debug("Ad started to present", networkAd)
        // Increased before notifying, so with a stored count of 4 the listener gets 5 here, and
        // the rewarded and closed callbacks that follow also pass 5.
        increaseImpressionCount()
        placementShown?.let {
            listener.onAdOpened(networkAd, it, this.impressionCount)
        }
    }

    //region NetworkAdViewerListener
    override fun onNetworkAdRewarded(networkAd: NetworkAd, rewardName: String?, rewardAmount: Int) {

        logger.debug("User was rewarded", networkAd)

        placementShown?.let {
            // true marks a finish with reward; onNetworkAdClosed reports the same finish with
            // false.
            listener.onAdPresentationFinish(networkAd, it, this.impressionCount, true)
        }
    }

    override fun onNetworkAdClosed(networkAd: NetworkAd) {
        logger.debug("User closed the ad before reward", networkAd)

        placementShown?.let {
            listener.onAdPresentationFinish(networkAd, it, this.impressionCount, false)
        }

    }

    override fun onNetworkAdLeaveApplication(networkAd: NetworkAd) {
        logger.debug("User clicked on ad", networkAd)
        placementShown?.let {
            listener.onAdLeaveApplication(networkAd, it, this.impressionCount)
        }
    }

    override fun onNetworkAdPlaybackError(networkAd: NetworkAd, error: NetworkAdPresentationError) {
        onNetworkAdError(networkAd, error)
    }

    //endregion
    fun onNetworkAdError(networkAd: NetworkAd, error: NetworkAdPresentationError) {
        // Shared by show's failure paths and playback errors; without a placement the error
        // reaches only the log.
        logger.debug("Ad returned some error", networkAd)
        placementShown?.let {
            listener.onAdPresentationError(networkAd, it, error)
        }
    }

    /**
     * Synchronized on this presenter instance only; other presenters writing the same key are not
     * locked out.
     */
    @Synchronized
    private fun setupImpressionCount() {

        currentActivity?.let {

            val sharedPreference = PreferenceManager.getDefaultSharedPreferences(it)
            impressionCount = sharedPreference.getInt(impressionCountPreferencesKey, 0)
        }
    }

    @Synchronized
    private fun increaseImpressionCount() {

        currentActivity?.let {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(it)
            val editor = sharedPreferences.edit()

            impressionCount++
            editor.putInt(impressionCountPreferencesKey, impressionCount)
            // apply updates the stored value in memory at once and writes it to disk in the
            // background.
            editor.apply()
        }
    }

    /**
     * Every method receives the placement captured by the latest show call, and impressions is the
     * count after the most recent open.
     */
    interface RewardedPresenterListener {
        fun onAdPresentationFinish(networkAd: NetworkAd, placement: String, impressions: Int, shouldReward: Boolean)
        fun onAdPresentationError(
            networkAd: NetworkAd,
            placement: String,
            error: NetworkAdPresentationError
        )

        fun onAdOpened(networkAd: NetworkAd, placement: String, impressions: Int)
        fun onAdLeaveApplication(networkAd: NetworkAd, placement: String, impressions: Int)
    }
}
