package com.lormeren.gazeustestad.sdk

import android.app.Activity
import com.lormeren.gazeustestad.common.SmartUtils
import com.lormeren.smartads.log.SmartAdsLogger

/**
 * This class represents a test ad abstraction that prepares
 * itself to represent only [LormerenTestAdInterstitial] behavior.
 */
class LormerenTestAdInterstitial(
    tag: String
    , loadDelay: Long
    , expirationTime: Long
    , dismissCallbackProbability: Int
    , loadSuccessProbability: Int
    , loadCallbackShouldBeFired: Boolean
    , presentationSuccessProbability: Int
    , presentationCallbackShouldBeFired: Boolean
    , skipLoad: Int = ZERO
    , listener: InterstitialLormerenTestAdListener
    , logger: SmartAdsLogger? = null
) : LormerenTestAd(tag, loadDelay, expirationTime, dismissCallbackProbability, loadSuccessProbability, loadCallbackShouldBeFired, presentationSuccessProbability, presentationCallbackShouldBeFired, skipLoad, listener, logger) {

    interface InterstitialLormerenTestAdListener: LormerenTestAd.LormerenTestAdListener {

        /**
         * Executed when an ad was loaded. This event is only supported
         * by interstitial ads so it resides in this abstraction.
         */
        fun onAdLoaded()
    }

    /**
     * Extended behavior for Interstitial Ads. In this case, when an ad was loaded,
     * it is marked as loaded and not expired, and its expiration timer restarts.
     */
    override fun onAdLoaded() {
        // Reset before resume: reset cancels any pending expiry and returns the timer to READY.
        // Without it, resume on a RUNNING or FINISH timer would not restart the expiry window.
        isLoaded = true
        isExpired = false
        expirationTimer.reset()
        expirationTimer.resume()
        (listener as? InterstitialLormerenTestAdListener)?.onAdLoaded()
    }

    /**
     * This method is responsible to display an ad.
     * If the ad is expired, the listener is notified
     * that the presentation failed.
     */
    fun show(activity: Activity) {
        if(!isExpired) {
            showAdNotExpired(activity)
        } else {
            // An expired ad reports its failure only when presentation callbacks are enabled.
            executeIfPresentationCallbackShouldBeFired {
                logger.debug("Loaded ad is expired.")
                listener?.onAdFailedToPresent()
            }
        }
    }

    private fun showAdNotExpired(activity: Activity) {
        SmartUtils.checkProbability(probability = presentationSuccessProbability,
                onSuccess = { _ ->
                    LormerenTestAdSDK.showInterstitial(tag, hashCode(), activity)
                },
                onFailure = { _ ->
                    executeIfPresentationCallbackShouldBeFired {
                        listener?.onAdFailedToPresent()
                    }
                })
        // The timer is reset after every attempt, successful or not, so expiry cannot fire
        // afterwards. isExpired keeps its current value.
        expirationTimer.reset()
    }
}
