/*
 * Decides whether an interstitial may be shown and runs one presentation at a time, reporting the
 * outcome to an InterstitialPresenterListener. canShow combines three checks: a random roll
 * against a per-placement probability, an event counter stored in preferences that
 * incrementEventsToEnable raises, and a cooldown measured from the last close. show records the
 * placement and ad, starts a 3-second timer and asks the ad to present. The
 * NetworkAdViewerListener callbacks then stop the timer and clear the state, or the timer fires
 * and the failure goes through onPresentingAdError. placementShown doubles as the "presenting"
 * flag, so callbacks that arrive while it is null are ignored.
 */
package com.lormeren.smartads.adtype.interstitial.presenter

import android.app.Activity
import android.preference.PreferenceManager
import com.lormeren.smartads.common.StateConsciousTimer
import com.lormeren.smartads.common.runOnUIThread
import com.lormeren.smartads.log.DefaultLogger
import com.lormeren.smartads.log.SmartAdsLogger
import com.lormeren.smartads.networkAd.NetworkAd
import com.lormeren.smartads.networkAd.NetworkAdPresentationError
import com.lormeren.smartads.networkAd.NetworkAdViewerListener
import java.util.Date

class InterstitialPresenter(
    internal val currentActivity: Activity?,
    placements: List<String>,
    displayProbabilities: List<Int>,
    private val eventsToEnable: Int,
    private val cooldownInSec: Int,
    private val listener: InterstitialPresenterListener
) : NetworkAdViewerListener {

    /**
     * Filled in init by pairing placements with displayProbabilities by index, so a duplicate
     * placement keeps its last value and a shorter probability list throws during construction.
     */
    private val placementsDisplayProbabilities: MutableMap<String, Int>
    private var placementShown: String? = null
    /**
     * Null until the first close, which makes the cooldown count from time 0 and pass on the first
     * show.
     */
    private var lastExhibition: Date? = null // used on cooldown section

    // If the timer ends before onNetworkAdOpened is called, onPresentingAdError is called manually.
    private val adPresentationStartTimer = StateConsciousTimer(3000)

    // Ad currently being presented
    var presentedAd: NetworkAd? = null

    interface InterstitialPresenterListener {
        fun onAdPresentationFinish(networkAd: NetworkAd)
        fun onAdOpened(networkAd: NetworkAd, placement: String)
        fun onAdPresentationError(
            networkAd: NetworkAd,
            placement: String,
            error: NetworkAdPresentationError
        )

        fun onAdLeaveApplication(networkAd: NetworkAd, placement: String)
    }

    private val defaultDisplayProbability: Int = 60

    /**
     * Kept in default shared preferences, so the count outlives this instance and is shared by
     * every presenter.
     */
    private val eventCountKey = "smartInterstitialCurrentEventCount"

    private val logger: SmartAdsLogger =
        DefaultLogger(
            javaClass.simpleName,
            "Interstitial"
        )

    init {
        logger.verbose("Instantiating InterstitialPresenter")
        logger.verbose(placements.toString())
        this.placementsDisplayProbabilities = HashMap()
        placements.forEachIndexed { index: Int, placement: String ->
            placementsDisplayProbabilities[placement] = displayProbabilities[index]
        }

        adPresentationStartTimer.listener = (object: StateConsciousTimer.ConsciousTimerListener {
            override fun onTimerFinished() {
                // Relies on show having set presentedAd and placementShown before it resumed the
                // timer.
                onPresentingAdError(presentedAd!!, placementShown!!, NetworkAdPresentationError(NetworkAdPresentationError.NetworkAdPresentationErrorType.AD_DID_NOT_RESPOND, "onAdOpened not called!"))
            }
        })
    }

    fun show(placement: String, networkAd: NetworkAd) {
        logger.debug("Showing ad [placement = $placement]", networkAd)

        // Every failure inside the block is reported through onPresentingAdError rather than
        // thrown to the caller.
        runOnUIThread(
            this
        ) {
            try {
                if (networkAd.isLoaded) {
                    placementShown = placement
                    presentedAd = networkAd
                    // The timer is resumed before presentAd, so an opened callback raised during
                    // presentAd already finds placementShown set and stops it.
                    adPresentationStartTimer.resume()
                    networkAd.presentAd()
                } else {
                    onPresentingAdError(networkAd, placement, NetworkAdPresentationError(NetworkAdPresentationError.NetworkAdPresentationErrorType.AD_EXPIRED, "Ad is not ready (probably expired)"))
                }
            } catch (ex: Exception) {
                onPresentingAdError(networkAd, placement, NetworkAdPresentationError(NetworkAdPresentationError.NetworkAdPresentationErrorType.AD_ERROR, ex.message))
            }
        }
    }

    fun onPresentingAdError(networkAd: NetworkAd, placement: String, error: NetworkAdPresentationError) {
        // Clearing placementShown makes isPresenting false, and a later close or open callback for
        // this ad is then ignored.
        adPresentationStartTimer.reset()
        placementShown = null
        presentedAd = null
        listener.onAdPresentationError(networkAd, placement, error)
    }

    fun isPresenting(): Boolean {
        return placementShown != null
    }

    fun canShow(
        placement: String
    ): Boolean {
        // Checks run in this order and stop at the first failure, so a failed roll skips the
        // preference read and the cooldown check.
        return isShowProbabilityConditionMet(placement) &&
                isEventsToEnableConditionMet() &&
                isCooldownConditionMet()
    }

    private fun isShowProbabilityConditionMet(placement: String): Boolean {
        // Math.random() is below 1, so the roll is 0..100; a probability of 60 passes for 61 of
        // 101 rolls, 100 always passes, and 0 passes only on a roll of 0.
        val random = (Math.random() * 101.0).toInt()
        val probability = getDisplayProbability(placement)
        val result = random <= probability
        if (!result) {
            logger.debug("Interstitial won't show, display probability not reached - random: $random, probability: $probability")
        }
        return result
    }

    private fun isEventsToEnableConditionMet(): Boolean {
        var events = retrieveEventsToEnableElapsed()
        // The comparison is strict: with eventsToEnable 3, four increments are needed, and nothing
        // here resets the counter.
        var result = events > eventsToEnable
        if (!result) {
            logger.debug("Interstitial won't show, events elapsed is not greater than events to enable - eventsToEnable: $eventsToEnable, elapsed: $events")
        }
        return result
    }

    private fun isCooldownConditionMet(): Boolean {
        val now = Date().time
        val last = lastExhibition?.time ?: 0L
        val delta = now - last
        // Example: with cooldownInSec 30, at least 30000 ms must pass since the last close.
        val result = delta >= (cooldownInSec) * 1000
        if (!result) {
            logger.debug("Interstitial won't show, cooldown time not reached - cooldown: $cooldownInSec, elapsed: ${delta / 1000}")
        }
        return result
    }

    fun incrementEventsToEnable() {
        // This is a read-then-write; apply updates the in-memory preferences at once, so the next
        // read sees the new count.
        saveEventsToEnableElapsed(retrieveEventsToEnableElapsed() + 1)
    }

    private fun saveEventsToEnableElapsed(eventsElapsed: Int) {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(currentActivity)
        val editor = sharedPreferences.edit()
        editor.putInt(eventCountKey, eventsElapsed)
        editor.apply()
    }

    private fun retrieveEventsToEnableElapsed(): Int {
        return PreferenceManager.getDefaultSharedPreferences(currentActivity).getInt(eventCountKey, 0)
    }

    private fun getDisplayProbability(
        placement: String): Int {
        return placementsDisplayProbabilities[placement] ?: defaultDisplayProbability
    }

    // NetworkAdViewerListener implementation
    override fun onNetworkAdClosed(networkAd: NetworkAd) {
        logger.verbose("onAdClosed", networkAd)
        // Only a close that follows show counts, and only that close sets lastExhibition and
        // starts the cooldown.
        if (placementShown != null) {
            adPresentationStartTimer.reset()
            placementShown = null
            presentedAd = null
            lastExhibition = Date()

            listener.onAdPresentationFinish(networkAd)
        }
    }

    override fun onNetworkAdOpened(networkAd: NetworkAd) {
        logger.verbose("interstitialOnScreen", networkAd)

        val placement = placementShown
        // Stopping the timer here prevents the AD_DID_NOT_RESPOND error, and placementShown stays
        // set until the close.
        if (placement != null) {
            adPresentationStartTimer.reset()
            listener.onAdOpened(networkAd, placement)
        }
    }

    override fun onNetworkAdLeaveApplication(networkAd: NetworkAd) {
        logger.debug("onNetworkAdLeaveApplication", networkAd)
        val placement = placementShown
        if (placement != null) {
            this.listener.onAdLeaveApplication(networkAd, placement)
        }
    }
}
