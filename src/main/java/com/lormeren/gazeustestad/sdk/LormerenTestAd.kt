package com.lormeren.gazeustestad.sdk

import com.lormeren.gazeustestad.common.SmartUtils
import com.lormeren.gazeustestad.common.StateConsciousTimer
import com.lormeren.gazeustestad.common.isNegative
import com.lormeren.smartads.log.DefaultLogger
import com.lormeren.smartads.log.SmartAdsLogger
import java.security.InvalidParameterException

/**
 * This class represents the most generic ad
 * that can be displayed. In order to reuse the most part possible
 * of common components, this class holds the common behavior that
 * all test ads share.
 *
 * @param tag ad tag
 * @param loadDelay defined load time in milliseconds
 * @param expirationTime defined expiration time in seconds
 * @param dismissCallbackProbability defines baseline value on [0, 100] interval to be checked
 * in order to call appropriated listener callback
 */
abstract class LormerenTestAd(
    val tag: String
    , private val loadDelay: Long
    , expirationTime: Long
    , val dismissCallbackProbability: Int
    , private val loadSuccessProbability: Int
    , private val loadCallbackShouldBeFired: Boolean
    , val presentationSuccessProbability: Int
    , private val presentationCallbackShouldBeFired: Boolean
    , private val skipLoad: Int = ZERO
    , var listener: LormerenTestAdListener?
    , logger: SmartAdsLogger? = null
): LormerenTestAdSDK.LormerenTestAdSDKListener {

    /**
     * Falls back to a default logger when none is supplied.
     */
    val logger: SmartAdsLogger = logger ?: DefaultLogger(this::class.java.simpleName, "LormerenTestAd")

    /**
     * Internal listener when expiration time of
     * this ad is finished
     */
    private val expirationTimerListener = object: StateConsciousTimer.ConsciousTimerListener {
        override fun onTimerFinished() {
            this@LormerenTestAd.logger.verbose("Time expired")
            // Only this flag records expiry. The interstitial checks it before showing.
            isExpired = true
        }
    }

    val expirationTimer: StateConsciousTimer

    var isLoaded = false
    var isExpired = false

    init {
        // Validation runs before subscribing, so a rejected ad never registers with the SDK.
        if (isNegative(loadDelay) || isNegative(expirationTime) || isNegative(dismissCallbackProbability)
                || isNegative(loadSuccessProbability) || isNegative(presentationSuccessProbability)) {

            throw InvalidParameterException("All probabilities and delays must be positive")
        }

        // Expiration time is given in seconds and scaled by THOUSAND to the milliseconds the timer
        // measures. The timer stays READY until a load resumes it.
        expirationTimer = StateConsciousTimer(expirationTime * THOUSAND)
        LormerenTestAdSDK.subscribe(tag, this)
        expirationTimer.listener = expirationTimerListener
    }

    /**
     * Requests the SDK to load an ad for this tag.
     */
    fun load() {
        logger.verbose("Requesting SDK to load some ad")
        // The hash code, together with the tag, tells the SDK which instance made the request.
        // Show passes it the same way.
        LormerenTestAdSDK.load(tag, hashCode(), skipLoad, loadDelay, loadSuccessProbability, loadCallbackShouldBeFired)
    }

    /**
     * Executes block code if presentation callback should be fired.
     */
    fun executeIfPresentationCallbackShouldBeFired(codeBlock: () -> Unit) {
        // When presentation callbacks are disabled, the block never runs, including failure
        // notifications.
        if(presentationCallbackShouldBeFired) {
            codeBlock()
        } else {
            logger.debug("The callback for presentation events are disabled. The ad will not be presented and SDK will not notify the failure")
        }
    }

    /**
     * Unsubscribes this ad from the SDK and resets
     * its expiration timer.
     */
    fun destroy() {
        // Unsubscribe first so no more SDK events arrive, then reset so a pending expiry cannot
        // mark this ad expired.
        LormerenTestAdSDK.unsubscribe(tag, this)
        expirationTimer.reset()
    }

    /**
     * Method that is called when an ad has failed to load
     */
    override fun onAdFailedToLoad(errorCode: Int) {
        // Load failures are forwarded whatever the presentation callback setting is.
        listener?.run { onAdFailedToLoad(errorCode) }
    }

    /**
     * Executes on SDK when display callbacks should be able
     * to be called after [onAdLoaded] so it can be overrided for custom
     * behaviors
     */
    override fun onAdClicked() {
        executeIfPresentationCallbackShouldBeFired {
            listener?.onAdClicked()
        }
    }

    /**
     * Executes on SDK when display callbacks should be able
     * to be called after [onAdLoaded] so it can be overrided for custom
     * behaviors
     */
    override fun onAdOpened() {
        // The loaded flag is cleared even when presentation callbacks are disabled.
        isLoaded = false
        executeIfPresentationCallbackShouldBeFired {
            listener?.onAdOpened()
        }
    }

    /**
     * Executes on SDK when display callbacks should be able
     * to be called after [onAdLoaded] so it can be overrided for custom
     * behaviors
     */
    override fun onAdClosed() {
        // The close is forwarded only when the probability check succeeds. Either way it is logged
        // with the required and calculated values.
        SmartUtils.checkProbability(probability = dismissCallbackProbability,
                onSuccess = { calculatedProbability ->
                    logger.debug("The ad was closed and the probability to send this event to listener was satisfied " +
                            "[requiredProbability = $dismissCallbackProbability]" +
                            "[calculatedProbability = $calculatedProbability]")
                    listener?.onAdClosed()
                },
                onFailure = { calculatedProbability ->
                    logger.debug("The ad was closed, but the probability to send this event to listener was not satisfied " +
                            "[requiredProbability = $dismissCallbackProbability]" +
                            "[calculatedProbability = $calculatedProbability]")
                }
        )
    }

    /**
     * Interface that must be implemented by all concrete ads that let the client to
     * interact with ad behavior
     */
    interface LormerenTestAdListener {

        /**
         * Executed when an ad is closed in app.
         */
        fun onAdClosed()

        /**
         * Executed when an ad is clicked in app.
         */
        fun onAdClicked()

        /**
         * Executed when an ad opens an overlay that covers the screen.
         */
        fun onAdOpened()

        /**
         * Executed when an ad has failed to present the full screen content.
         */
        fun onAdFailedToPresent()

        /**
         * Executed when an ad has failed to load
         */
        fun onAdFailedToLoad(errorCode: Int)
    }
}
