/*
 * Runs one rewarded-video slot: it builds network ads from parallel lists, and a loader fetches
 * them. The loaded ad is held in readyAd until show hands it to the presenter. Presenter callbacks
 * post analytics and close events and restart the loader. readyAd, showClickSource and status are
 * shared state, and almost every action is wrapped in runUnblocked, so once destroy sets BLOCKED
 * those actions are only logged. In init the logger is set first, then the presenter, then the
 * loader, because initNetworks uses both the logger and the presenter. Fetching starts at the end
 * of construction.
 */
package com.lormeren.smartads.adtype.rewarded

import android.app.Activity
import com.lormeren.appengine.eventdispatcher.EventDispatcher
import com.lormeren.smartads.SmartAd
import com.lormeren.smartads.adloader.AdLoaderListener
import com.lormeren.smartads.adloader.impl.regularAdLoader.RegularAdLoader
import com.lormeren.smartads.adtype.AdType
import com.lormeren.smartads.adtype.rewarded.network.RewardedNetworkFactory
import com.lormeren.smartads.adtype.rewarded.presenter.RewardNetworkAdViewerListener
import com.lormeren.smartads.adtype.rewarded.presenter.RewardedVideoPresenter
import com.lormeren.smartads.common.runOnUIThread
import com.lormeren.smartads.common.sendEvent
import com.lormeren.smartads.common.exception.UnsupportedAdNetworkException
import com.lormeren.smartads.helper.CustomEventHelper
import com.lormeren.smartads.log.DefaultLogger
import com.lormeren.smartads.log.SmartAdsLogger
import com.lormeren.smartads.networkAd.NetworkAd
import com.lormeren.smartads.networkAd.NetworkAdPresentationError
import java.security.InvalidParameterException

/**
 * networks, tags and bannerTypes are read by the same index, so tags and bannerTypes need at least
 * as many entries as networks.
 */
class RewardedController(
    private val currentActivity: Activity?,
    val tags: List<String>,
    val networks: List<String>,
    bannerTypes: List<String>,
    placements: List<String>,
    refreshWifiIntervalInSec: Long,
    refreshCellularIntervalInSec: Long,
    presenter: RewardedVideoPresenter? = null,
    loader: RegularAdLoader? = null,
    logger: SmartAdsLogger? = null
) : SmartAd(), AdLoaderListener, RewardedVideoPresenter.RewardedPresenterListener {

    val presenter: RewardedVideoPresenter
    val loader: RegularAdLoader
    /**
     * Set by onAdLoaded and cleared by show, onAdPresentationError and destroy. A non-null value
     * means an ad can be shown now.
     */
    var readyAd: NetworkAd? = null
        private set

    /**
     * Set in show and added to every analytics event for that presentation, then cleared when the
     * presentation finishes.
     */
    private var showClickSource: String? = null
    private val logger: SmartAdsLogger
    var status = Status.ACTIVE
        private set

    override fun onFailedToLoadAllTags() {}

    init {
        // Assigned before anything else because the network check, initNetworks and runUnblocked
        // all log through it.
        this.logger = logger ?: DefaultLogger(this.javaClass.simpleName, AdType.REWARDED_VIDEO.value)

        // Only an empty list is rejected here. A list whose entries are all unsupported passes,
        // and initNetworks then returns an empty list.
        if (networks.isEmpty()) {
            throw InvalidParameterException("NetworkAd list must have at least one entry")
        }

        this.logger.verbose("Instantiating InterstitialController")

        this.placements = placements
        // Must exist before the loader is built, because initNetwork passes this presenter to
        // every network ad as its viewer listener.
        this.presenter = presenter ?: RewardedVideoPresenter(currentActivity, this)

        // Network ads are only built when no loader was supplied
        this.loader = loader ?: RegularAdLoader(
            initNetworks(networks, bannerTypes),
            refreshWifiIntervalInSec,
            refreshCellularIntervalInSec,
            this,
            AdType.REWARDED_VIDEO.value
        )

        requestLoaderToFetch()
    }

    /**
     * Stays false when the controller is blocked, because the block never runs.
     */
    fun hasNetworkAdReady(): Boolean {
        var returnedValue = false

        runUnblocked {
            returnedValue = readyAd != null
        }

        logger.verbose("hasNetworkAdReady is $returnedValue")

        return returnedValue
    }

    /**
     * If no ad is ready, nothing is presented, but readyAd is still cleared.
     */
    fun show(placement: String, clickSource: String?) {
        runUnblocked {
            readyAd?.let { nonNullReadyAd ->
                listener?.onReadyToPresent(this, nonNullReadyAd.level, true)
                showClickSource = clickSource

                // The loader is paused while the ad is shown. It is restarted by reloadLoader once
                // the presentation finishes or fails.
                loader.pause()

                presenter.show(nonNullReadyAd, placement)
            }
            // Clearing here means a second show call cannot present the same ad again.
            readyAd = null
        }
    }

    // region Interactions with loader

    private fun requestLoaderToFetch() {
        runOnUIThread {
            runUnblocked { loader.fetch() }
            // This sits outside runUnblocked, so "not ready" is posted even when the controller is
            // blocked.
            sendRewardedVideoAvailableNotReady()
        }
    }

    private fun reloadLoader() {
        // The loader is reset before fetch, so each fetch after a presentation starts from the
        // reset state.
        loader.reset()
        requestLoaderToFetch()
    }

    // endregion

    // region Ad Availability Check

    private fun sendHasRewardedVideoAvailableReady() {
        sendHasRewardedVideoAvailableReady(true)
    }

    internal fun sendRewardedVideoAvailableNotReady() {
        sendHasRewardedVideoAvailableReady(false)
    }

    /**
     * The same map is passed twice to postEvent, and the flag is its only entry.
     */
    private fun sendHasRewardedVideoAvailableReady(isReady: Boolean) {
        val map = HashMap<String, Any>()
        map["hasRewardedVideoAvailable"] = isReady
        EventDispatcher.getInstance().postEvent(
            "BannerEvent_RewardedVideoCheckAdAvailable",
            map,
            map
        )
    }

    // endregion

    // region Events

    private fun sendEvent(
        eventType: String,
        networkAd: NetworkAd,
        placement: String,
        impressions: Int
    ) {
        // Nothing is sent when no activity was supplied. The activity itself is not passed on,
        // since the first argument is null.
        currentActivity?.let {
            sendEvent(null, logger, eventType, CustomEventHelper.buildRewardedParamMap(placement, networkAd, showClickSource, impressions))
        }
    }

    private fun sendDismissEvent(networkAd: NetworkAd, shouldReward: Boolean, placement: String?) {
        listener?.onRewardedDismiss(this, networkAd.level)

        val map = HashMap<String, Any>()
        map["bannerType"] = networkAd.bannerType.value
        // A null placement is reported as "Undefined".
        map["adPlacement"] = placement ?: "Undefined"
        map["hasRewardAvailable"] = shouldReward

        // triggerName is added only when it is set, so the map has three or four keys.
        triggerName?.let { map["triggerName"] = it }

        logger.debug("Sending event: RewardedVideoOnCloseScreen - [parameters = $map]")

        EventDispatcher.getInstance().postEvent(
            "BannerEvent_RewardedVideoOnCloseScreen",
            map,
            map
        )
    }

    private fun notifyListenerReadyState() {
        readyAd?.let {
            listener?.onReadyToPresent(this, it.level, true)
        }
    }

    // endregion

    // region Ad Networks

    private fun initNetworks(networks: List<String>, bannerTypes: List<String>): List<NetworkAd> {
        val finalNetworkAds = mutableListOf<NetworkAd>()
        logger.verbose("Initializing ${networks.size} networkAd(s):")

        // The index becomes the ad's level. For networks [A, B] where A is unsupported, only B is
        // kept, and it keeps level 1.
        for (i in networks.indices) {
            initNetwork(networks[i], tags[i], bannerTypes[i], i)?.let {
                finalNetworkAds.add(it)
            }
        }

        return finalNetworkAds
    }

    private fun initNetwork(
        network: String,
        tag: String,
        bannerType: String,
        level: Int
    ): NetworkAd? {
        var networkAd: NetworkAd? = null

        // Only UnsupportedAdNetworkException is caught, and that network is skipped. Any other
        // exception propagates out of the constructor.
        try {
            networkAd = instantiateNetworkAd(
                network,
                tag,
                bannerType,
                level,
                presenter
            )
        } catch (e: UnsupportedAdNetworkException) {
            e.message?.let {
                logger.error(it)
            }
        }

        return networkAd
    }

    private fun instantiateNetworkAd(
        networkName: String,
        tag: String,
        bannerType: String,
        level: Int,
        rewardedViewerListener: RewardNetworkAdViewerListener
    ): NetworkAd {
        return RewardedNetworkFactory.createRewardedVideoNetworkAd(
            networkName,
            tag,
            bannerType,
            level,
            rewardedViewerListener
        ).also {
            // Each created network ad is logged at verbose level.
            logger.verbose(" - ", it)
        }
    }

    // endregion

    // region SmartAd implementation

    override fun pause() {
        runUnblocked {
            runOnUIThread {
                loader.pause()
                // Pausing also tells listeners that no rewarded video is available.
                sendRewardedVideoAvailableNotReady()
            }
        }
    }

    override fun resume() {
        runUnblocked {
            runOnUIThread {
                loader.resume()
            }
        }
    }

    /**
     * Steps run in order: the loader is destroyed, the ad is dropped, and the status becomes
     * BLOCKED. The final "not ready" post still runs because it does not check status.
     */
    override fun destroy() {
        runUnblocked {
            runOnUIThread {
                loader.destroy()
                readyAd = null
                status = Status.BLOCKED
                sendRewardedVideoAvailableNotReady()
            }
        }
    }

    override fun setActivity(activity: Activity?) {
        TODO("Implementar")
    }

    // endregion

    // region AdLoaderListener implementation

    override fun onAdLoaded(networkAd: NetworkAd) {
        // The ad is stored before the ready event and the listener call, so a listener that calls
        // show at once finds it.
        runUnblocked {
            readyAd = networkAd
            sendHasRewardedVideoAvailableReady()
            notifyListenerReadyState()
        }
    }

    // endregion

    // region RewardedPresenterListener implementation

    override fun onAdLeaveApplication(
        networkAd: NetworkAd,
        placement: String,
        impressions: Int
    ) {
        runUnblocked {
            sendEvent(
                "AdvertisingEvent_RewardedVideoClick",
                networkAd,
                placement,
                impressions
            )
            listener?.onLeaveApplication(this, networkAd.level)
        }
    }

    override fun onAdOpened(networkAd: NetworkAd, placement: String, impressions: Int) {
        runUnblocked {
            sendEvent(
                "AdvertisingEvent_RewardedVideoStart",
                networkAd,
                placement,
                impressions
            )
            listener?.onPresentScreen(this, networkAd.level)
        }
    }

    override fun onAdPresentationError(
        networkAd: NetworkAd,
        placement: String,
        error: NetworkAdPresentationError
    ) {
        // No analytics event is sent for a failed presentation. The ad is dropped and loading
        // starts again.
        runUnblocked {
            readyAd = null
            reloadLoader()
        }
    }

    override fun onAdPresentationFinish(
        networkAd: NetworkAd,
        placement: String,
        impressions: Int,
        shouldReward: Boolean
    ) {
        runUnblocked {
            // shouldReward chooses the event. For example, true posts RewardedVideoEnd and false
            // posts RewardedVideoQuit.
            val eventType = if (shouldReward) "AdvertisingEvent_RewardedVideoEnd"
            else "AdvertisingEvent_RewardedVideoQuit"

            sendEvent(
                eventType,
                networkAd,
                placement,
                impressions
            )
            // Sent after the analytics event, with the same shouldReward value reported as
            // hasRewardAvailable.
            sendDismissEvent(networkAd, shouldReward, placement)

            // Cleared before reloading, so the next presentation does not inherit this click
            // source.
            showClickSource = null

            reloadLoader()
        }
    }

    // endregion

    enum class Status {
        ACTIVE, BLOCKED;
    }

    /**
     * Runs the block only while status is ACTIVE. Once BLOCKED, the action is dropped and only a
     * log line is written.
     */
    internal fun runUnblocked(block: () -> Unit) {
        when (status) {
            Status.ACTIVE -> block()
            Status.BLOCKED -> logger.verbose("Controller is blocked. It's not possible to execute this action.")
        }
    }
}
