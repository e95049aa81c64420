/*
 * Drives one interstitial ad slot: it builds a presenter and an ad loader that share a metrics
 * buffer, keeps the latest loaded ad in readyAd, and hands that ad to the presenter when a
 * placement may show. Loader callbacks fill readyAd. Presenter callbacks send impression, click
 * and miss events and notify the listener. After a presentation finishes or fails, they reset the
 * loader and fetch again. Loader creation and every fetch are posted through runOnUIThread, so
 * loader can still be null just after construction. All entry points except setActivity and the
 * empty onFailedToLoadAllTags pass through runUnblocked, so once destroy sets BLOCKED they do
 * nothing.
 */
package com.lormeren.smartads.adtype.interstitial

import android.app.Activity
import com.lormeren.appengine.eventdispatcher.EventDispatcher
import com.lormeren.smartads.SmartAd
import com.lormeren.smartads.adloader.AdLoader
import com.lormeren.smartads.adloader.AdLoaderListener
import com.lormeren.smartads.adloader.impl.crazyfallAdLoader.CrazyfallAdLoader
import com.lormeren.smartads.adloader.interceptor.InterceptableAdLoader
import com.lormeren.smartads.adloader.interceptor.impl.AdLoaderMetricsBuffer
import com.lormeren.smartads.adloader.policy.SatisfactionPolicy
import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.adremote.model.NetworkRequestCounterConfig
import com.lormeren.smartads.adtype.AdType
import com.lormeren.smartads.adtype.interstitial.presenter.InterstitialPresenter
import com.lormeren.smartads.common.hasViewWithName
import com.lormeren.smartads.common.runOnUIThread
import com.lormeren.smartads.common.sendEvent
import com.lormeren.smartads.helper.ControllerHelper
import com.lormeren.smartads.helper.CustomEventHelper
import com.lormeren.smartads.log.DefaultLogger
import com.lormeren.smartads.log.SmartAdsLogger
import com.lormeren.smartads.networkAd.NetworkAd
import com.lormeren.smartads.networkAd.NetworkAdPresentationError
import java.security.InvalidParameterException

private val LOG_TAG = InterstitialController::class.java.simpleName
private const val AD_TYPE = "Interstitial"

class InterstitialController
constructor(
    currentActivity: Activity,
    private val eventDispatcher: EventDispatcher = EventDispatcher.getInstance(),
    val tags: List<String>,
    val networks: List<String>,
    placements: List<String>,
    displayProbabilities: List<Int>,
    eventsToEnable: Int,
    cooldownInSec: Int,
    refreshWifiIntervalInSec: Long,
    refreshCellularIntervalInSec: Long,
    satisfactionPolicies: List<SatisfactionPolicy>,
    networkRequestCounterConfigs: Map<Network, NetworkRequestCounterConfig>? = null,
    networkRequestTimeoutInSec: Int? = null,
    presenter: InterstitialPresenter? = null,
    loader: CrazyfallAdLoader? = null,
    logger: SmartAdsLogger? = null
) : SmartAd(), AdLoaderListener, InterstitialPresenter.InterstitialPresenterListener {

    private val logger = logger ?: DefaultLogger(LOG_TAG, AD_TYPE)
    // Set when a network-owned activity appears while an ad is presenting. It is cleared only by
    // the finish or error callbacks, so it survives later activity switches until the presentation
    // ends.
    private var dismissProtectionIsPresenting = false
    // Assigned inside the UI-thread block in init, so calls made before it runs hit null and are
    // skipped by the safe calls.
    var loader: AdLoader? = null
    // Single slot: a later onAdLoaded overwrites a waiting ad. It is cleared when handed to the
    // presenter and on destroy.
    var readyAd: NetworkAd? = null
        private set
    val presenter: InterstitialPresenter
    var status = Status.ACTIVE
        private set
    // One buffer instance is given to the network-ad interceptors and to the loader wrapper, and
    // is read when building event parameters, so every event reports the same metrics.
    internal var adLoaderMetrics: AdLoaderMetricsBuffer

    init {
        // Fails construction before the presenter or loader is built.
        if (this.networks.isEmpty()) {
            throw InvalidParameterException("NetworkAd list must have at least one entry")
        }

        this.logger.verbose("Instantiating InterstitialController")

        this.placements = placements
        this.logger.verbose(placements.toString())

        this.presenter = presenter ?: InterstitialPresenter(currentActivity, placements,
            displayProbabilities, eventsToEnable, cooldownInSec, this)

        adLoaderMetrics = AdLoaderMetricsBuffer(tags.size)
        runOnUIThread {
            val networkAds =
                ControllerHelper.createNetworkAds(
                    AdType.INTERSTITIAL, this.networks, this.tags,
                    ControllerHelper.buildNetworkAdInterceptorList(AdType.INTERSTITIAL,
                        networkRequestCounterConfigs, networkRequestTimeoutInSec, listOf(adLoaderMetrics)),
                    this.presenter
                )
            // An injected loader is used as-is, without the InterceptableAdLoader metrics wrapper.
            this.loader = loader ?: InterceptableAdLoader(
                CrazyfallAdLoader(networkAds, refreshWifiIntervalInSec, refreshCellularIntervalInSec,
                    AD_TYPE, satisfactionPolicies, this), listOf(adLoaderMetrics))
            // The first fetch runs in the same posted block, right after loader is assigned, so it
            // never sees a null loader.
            requestLoaderToFetch()
        }
    }

    private fun requestLoaderToFetch() {
        runUnblocked {
            runOnUIThread { loader?.fetch() }
        }
    }

    // runUnblocked runs its block inline, so shown is already final when returned. It is true only
    // when an ad was handed to the presenter.
    fun tryToShow(placement: String): Boolean {
        var shown = false
        logger.debug("Trying to show ad [placement = $placement]")
        runUnblocked {
            // Counted before canShow, so every call moves the events-to-enable counter, even when
            // nothing is shown.
            presenter.incrementEventsToEnable()

            if (presenter.canShow(placement)) {
                // The placement was allowed but nothing is loaded, so an ImpressionMiss event is
                // sent with no reason argument.
                if (readyAd == null) {
                    logger.debug("No ad ready to be presented! Impression missed!")
                    sendEvent(
                        eventDispatcher, logger, "AdvertisingEvent_ImpressionMiss",
                        CustomEventHelper.buildImpressionMissParamMap(
                            "interstitial", placement, adLoaderMetrics)
                    )
                    return@runUnblocked
                }
                listener?.onReadyToPresent(this, readyAd!!.level, true)
                // Loading stays paused while the ad is on screen. It restarts through reset and
                // fetch in the finish or error callbacks.
                loader?.pause()
                presenter.show(placement, readyAd!!)
                // Cleared so the same ad cannot be handed out twice.
                readyAd = null
                shown = true
            }
        }
        return shown
    }

    override fun pause() {
        runUnblocked {
            runOnUIThread {
                loader?.pause()
            }
        }
    }

    override fun resume() {
        runUnblocked {
            runOnUIThread {
                // Does not resume while presenting, so an app resume during the ad does not
                // restart loading.
                if (!presenter.isPresenting()) {
                    loader?.resume()
                }
            }
        }
    }

    override fun destroy() {
        runUnblocked {
            runOnUIThread {
                loader?.destroy()
                readyAd = null
                // No code sets ACTIVE again, so after this every runUnblocked action is dropped.
                status = Status.BLOCKED
            }
        }
    }

    override fun setActivity(activity: Activity) {
        checkControllerConsistency(activity)
    }

    // Detects a presentation that ended without a close callback. First a network activity is seen
    // and sets the flag. Then an activity containing a view named "ad_container" triggers the
    // presenter's close handling.
    private fun checkControllerConsistency(activity: Activity) {
        if (presenter.isPresenting()) {
            if (Network.isNetworkActivity(activity.localClassName)) {
                dismissProtectionIsPresenting = true
            }

            // Back in the app's own activity after a network activity: treat the ad as closed
            if (dismissProtectionIsPresenting &&
                hasViewWithName(activity, "ad_container")
            ) {
                presenter.presentedAd?.let {
                    logger.verbose("App foreground identified! Firing 'onNetworkAdClosed' event")
                    presenter.onNetworkAdClosed(it)
                }
            }
        }
    }

    // A failure across all tags leaves readyAd and the loader untouched.
    override fun onFailedToLoadAllTags() {
    }

    override fun onAdLoaded(networkAd: NetworkAd) {
        runUnblocked {
            // Replaces any ad already waiting, so only the most recent load is shown.
            readyAd = networkAd
        }
    }

    override fun onAdLeaveApplication(networkAd: NetworkAd, placement: String) {
        runUnblocked {
            sendEvent(
                eventDispatcher, logger, "AdvertisingEvent_Click",
                CustomEventHelper.buildClickParamMap("interstitial", placement, networkAd, adLoaderMetrics)
            )
            listener?.onLeaveApplication(this, networkAd.level)
        }
    }

    override fun onAdOpened(networkAd: NetworkAd, placement: String) {
        runUnblocked {
            sendEvent(
                eventDispatcher, logger, "AdvertisingEvent_Impression",
                CustomEventHelper.buildImpressionParamMap(
                    "interstitial", placement, networkAd, adLoaderMetrics
                )
            )
            listener?.onPresentScreen(this, networkAd.level)
        }
    }

    override fun onAdPresentationError(
        networkAd: NetworkAd,
        placement: String,
        error: NetworkAdPresentationError
    ) {
        runUnblocked {
            logger.error("Error presenting ad: ${error.msg}; ${error.type}")
            sendEvent(
                eventDispatcher, logger, "AdvertisingEvent_ImpressionMiss",
                CustomEventHelper.buildImpressionMissParamMap(
                    "interstitial", placement, adLoaderMetrics, error.type.eventReasonToMiss
                )
            )

            listener?.onInterstitialPresentationError(this, networkAd.level)
            dismissProtectionIsPresenting = false
            // Reset before fetching, so a new ad is requested after the failed presentation, just
            // as after a normal dismissal.
            loader?.reset()
            requestLoaderToFetch()
        }
    }

    override fun onAdPresentationFinish(networkAd: NetworkAd) {
        runUnblocked {
            logger.verbose("Ad presentation finished")
            listener?.onInterstitialDismiss(this, networkAd.level)
            dismissProtectionIsPresenting = false

            // The loader was paused in tryToShow. Reset and fetch bring in the next ad for a later
            // placement.
            loader?.reset()
            requestLoaderToFetch()
        }
    }

    // Runs the block synchronously while ACTIVE. When BLOCKED it only logs, and the block never
    // runs.
    private fun runUnblocked(function: () -> Unit) {
        when (status) {
            InterstitialController.Status.ACTIVE -> function.invoke()
            InterstitialController.Status.BLOCKED -> {
                logger.verbose("Controller is blocked. It's not possible to execute this action.")
            }
        }
    }

    enum class Status {
        ACTIVE,
        BLOCKED
    }
}
