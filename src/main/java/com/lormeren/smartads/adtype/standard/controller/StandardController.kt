/*
 * Abstract base for standard (banner-style) ads that wires a presenter and an ad loader together
 * and routes their callbacks. Construction checks the network list, builds one metrics buffer
 * shared by the loader and network-ad interceptors, then creates and fetches the loader on the UI
 * thread. Loaded ads reach subclasses through LoaderListener and onAdReady, while presenter events
 * return through PresenterListener and become impression or click events or listener calls. Public
 * actions run inside executeUnblocked, whose gating subclasses define, and destroy calls
 * blockExecution before tearing down the presenter and loader.
 */
package com.lormeren.smartads.adtype.standard.controller

import android.app.Activity
import com.lormeren.smartads.SmartAd
import com.lormeren.smartads.SmartStandardPosition
import com.lormeren.smartads.adloader.AdLoader
import com.lormeren.smartads.adloader.AdLoaderListener
import com.lormeren.smartads.adloader.impl.regularAdLoader.RegularAdLoader
import com.lormeren.smartads.adloader.interceptor.AdLoaderInterceptor
import com.lormeren.smartads.adloader.interceptor.InterceptableAdLoader
import com.lormeren.smartads.adloader.interceptor.impl.AdLoaderMetricsBuffer
import com.lormeren.smartads.adremote.model.Network
import com.lormeren.smartads.adremote.model.NetworkRequestCounterConfig
import com.lormeren.smartads.adtype.AdType
import com.lormeren.smartads.adtype.standard.presenter.StandardPresenter
import com.lormeren.smartads.common.runOnUIThread
import com.lormeren.smartads.common.sendEvent
import com.lormeren.smartads.helper.ControllerHelper
import com.lormeren.smartads.helper.CustomEventHelper
import com.lormeren.smartads.log.DefaultLogger
import com.lormeren.smartads.log.SmartAdsLogger
import com.lormeren.smartads.networkAd.NetworkAd
import com.lormeren.smartads.networkAd.StandardNetworkAd
import com.lormeren.smartads.networkAd.interceptor.NetworkAdInterceptor
import java.security.InvalidParameterException

abstract class StandardController(
    val activity: Activity?,
    val tags: List<String>,
    val networks: List<String>,
    placements: List<String>,
    refreshIntervalInMs: Long,
    val refreshWifiIntervalInSec: Long,
    val refreshCellularIntervalInSec: Long,
    networkRequestCounterConfigs: Map<Network, NetworkRequestCounterConfig>? = null,
    networkRequestTimeoutInSec: Int? = null,
    presenter: StandardPresenter? = null,
    loader: RegularAdLoader? = null,
    logger: SmartAdsLogger? = null
) : SmartAd() {

    /**
     * Declared before the first init block because Kotlin runs property initializers and init
     * blocks in order, and that block already logs through this property.
     */
    val logger: SmartAdsLogger = logger
        ?: DefaultLogger(
            className = javaClass.simpleName,
            name = AdType.STANDARD.value
        )

    var loader: AdLoader? = null

    /**
     * An empty network list throws InvalidParameterException here, before any presenter or loader
     * exists, so later code can assume at least one network.
     */
    init {
        if (networks.isEmpty()) {
            throw InvalidParameterException("NetworkAd list must have at least one entry")
        }
        this.placements = placements
        this.logger.verbose("Instantiating StandardController")
    }

    /**
     * The default presenter gets a PresenterListener, an inner class bound to this controller, so
     * presenter events call back into the methods below.
     */
    val presenter = presenter ?: StandardPresenter(activity, refreshIntervalInMs, PresenterListener())

    /**
     * One buffer, sized by the number of tags, is used as a loader interceptor, is passed into the
     * network-ad interceptor list and is read when building impression and click parameters, so
     * all of them share the same metrics.
     */
    private val adLoaderMetrics = AdLoaderMetricsBuffer(tags.size)
    private var adLoaderInterceptors: List<AdLoaderInterceptor> = listOf(adLoaderMetrics)

    private var networkAdInterceptors: List<NetworkAdInterceptor> = ControllerHelper.buildNetworkAdInterceptorList(
        adType = AdType.STANDARD,
        networkRequestCounterConfigs = networkRequestCounterConfigs,
        networkRequestTimeout = networkRequestTimeoutInSec,
        interceptors = listOf(adLoaderMetrics)
    )

    /**
     * Placed after presenter and both interceptor lists because createLoader reads them; until
     * this block runs, loader stays null, which is why other methods call it with the safe-call
     * operator.
     */
    init {
        runOnUIThread {
            this.loader = createLoader(loader)
            this.loader?.fetch()
        }
    }

    fun enable() {
        executeUnblocked { presenter.enable() }
    }

    fun disable() {
        executeUnblocked {
            logger.debug("Requesting to disable standard")
            presenter.disable()
        }
    }

    fun setPositionConstraint(position: SmartStandardPosition) {
        executeUnblocked { presenter.setPosition(position) }
    }

    fun setOffset(horizontal: Int, vertical: Int) {
        executeUnblocked { presenter.setOffset(horizontal, vertical) }
    }

    /**
     * An impression event is sent only while the presenter holds an activity, and its parameters
     * include the shared loader metrics.
     */
    open fun onAdStartPresentation(networkAd: StandardNetworkAd, placement: String) {
        executeUnblocked {
            if (presenter.activity != null) {
                val paramMap = CustomEventHelper.buildImpressionParamMap("standard", placement, networkAd, adLoaderMetrics)
                sendEvent(logger = logger, eventName = "AdvertisingEvent_Impression", params = paramMap)
            }
        }
    }

    private fun onAdLeaveApplication(networkAd: StandardNetworkAd, placement: String) {
        // Forwards to the SmartAd listener, if one is set, passing this controller and the ad's
        // level.
        executeUnblocked { listener?.onLeaveApplication(this, networkAd.level) }
    }

    private fun onAdPresentationClick(networkAd: StandardNetworkAd, placement: String) {
        executeUnblocked {
            if (presenter.activity != null) {
                val paramMap = CustomEventHelper.buildClickParamMap("standard", placement, networkAd, adLoaderMetrics)
                sendEvent(logger = logger, eventName = "AdvertisingEvent_Click", params = paramMap)
            }
        }
    }

    override fun setActivity(activity: Activity?) {
        executeUnblocked { presenter.activity = activity }
    }

    override fun pause() {
        executeUnblocked {
            presenter.pause()
            loader?.pause()
        }
    }

    override fun resume() {
        executeUnblocked {
            presenter.resume()
            loader?.resume()
        }
    }

    /**
     * Inside the UI-thread block, blockExecution runs first, and only then are the presenter and
     * loader destroyed.
     */
    override fun destroy() {
        executeUnblocked {
            runOnUIThread {
                blockExecution()
                presenter.destroy()
                loader?.destroy()
            }
        }
    }

    /**
     * Subclasses decide how executeUnblocked gates every public action and presenter callback, and
     * what blockExecution changes; destroy is the only caller of blockExecution shown here.
     */
    abstract fun blockExecution()
    abstract fun executeUnblocked(block: () -> Unit)

    abstract fun onAdReady(networkAd: NetworkAd)
    abstract fun onAdPresentationClose(networkAd: StandardNetworkAd, placement: String)
    abstract fun onAdPresentationTimeFinish()

    /*
        Destroys the current loader, recreates it (using the given loader, if any) and fetches it
        again on the UI thread.
     */
    internal fun recreateLoaderAndFetch(loader: RegularAdLoader? = null) {
        runOnUIThread {
            // The old loader is destroyed before the field is overwritten, since afterwards
            // nothing holds it to destroy it.
            this.loader?.destroy()
            this.loader = createLoader(loader)
            this.loader?.fetch()
        }
    }

    /*
        Used to instantiate AdLoader. In case loader parameter is null, the new instance will be
        created using default parameters. Otherwise, the instance passed as argument will be used
     */
    private fun createLoader(loader: RegularAdLoader? = null): AdLoader {
        // A loader passed in is used as it is, without the InterceptableAdLoader wrapper and its
        // metrics interceptor; otherwise one network ad per network is built with the presenter as
        // viewer listener, so rendered ads report straight to the presenter.
        return loader ?: InterceptableAdLoader(
            adLoader = RegularAdLoader(
                networkAds = ControllerHelper.createNetworkAds(
                    adType = AdType.STANDARD,
                    networks = networks,
                    tags = tags,
                    interceptors = networkAdInterceptors,
                    viewerListener = presenter
                ),
                refreshWifiIntervalInSec = refreshWifiIntervalInSec,
                refreshCellularIntervalInSec = refreshCellularIntervalInSec,
                adLoaderListener = LoaderListener(),
                adType = AdType.STANDARD.value
            ),
            interceptors = adLoaderInterceptors
        )
    }

    /**
     * Every loaded ad goes to the abstract onAdReady, and the case where all tags fail to load is
     * ignored here.
     */
    inner class LoaderListener : AdLoaderListener {
        override fun onAdLoaded(networkAd: NetworkAd) {
            onAdReady(networkAd)
        }

        override fun onFailedToLoadAllTags() {}
    }

    /**
     * Each presenter callback is forwarded to the controller method of the same name, including
     * the private ones, so that all of them pass through executeUnblocked.
     */
    inner class PresenterListener : StandardPresenter.StandardPresenterListener {
        override fun onAdStartPresentation(networkAd: StandardNetworkAd, placement: String) {
            this@StandardController.onAdStartPresentation(networkAd, placement)
        }

        override fun onAdLeaveApplication(networkAd: StandardNetworkAd, placement: String) {
            this@StandardController.onAdLeaveApplication(networkAd, placement)
        }

        override fun onAdPresentationClose(networkAd: StandardNetworkAd, placement: String) {
            this@StandardController.onAdPresentationClose(networkAd, placement)
        }

        override fun onAdPresentationTimeFinish() {
            this@StandardController.onAdPresentationTimeFinish()
        }

        override fun onAdPresentationClick(networkAd: StandardNetworkAd, placement: String) {
            this@StandardController.onAdPresentationClick(networkAd, placement)
        }
    }
}
