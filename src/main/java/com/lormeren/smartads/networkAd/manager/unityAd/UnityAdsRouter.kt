/*
 * Routes Unity Ads SDK callbacks to one listener per placement id, acting as the single SDK
 * listener passed at initialization. init starts the SDK once, writing GDPR consent metadata first
 * when needed. requestInterstitial and isAdAvailable refresh a cached init state from the SDK
 * before answering. SDK events are forwarded to the listener registered under the event's
 * placement id. Listeners must be added before requesting, because a placement with no listener is
 * never reported available.
 */
package com.lormeren.smartads.networkAd.manager.unityAd

import android.app.Activity
import com.lormeren.smartads.AdManager
import com.lormeren.smartads.log.DefaultLogger
import com.lormeren.smartads.networkAd.NetworkAdRequestError
import com.unity3d.ads.UnityAds
import com.unity3d.ads.mediation.IUnityAdsExtendedListener
import com.unity3d.ads.metadata.MetaData

object UnityAdsRouter : IUnityAdsExtendedListener {

    override fun onUnityAdsReady(placementId: String) {}

    private val logger: DefaultLogger = DefaultLogger(javaClass.simpleName, "interstitial")
    /**
     * One listener per placement id; adding another for the same id replaces the earlier one.
     */
    private val listeners: MutableMap<String, UnityAdsRouterListener> = mutableMapOf()

    /**
     * Only moves forward: init sets INITIALIZING, and updateInitState sets INITIALIZED once the
     * SDK reports it.
     */
    private var initState = SdkState.NOTINITIALIZED

    internal enum class SdkState {
        NOTINITIALIZED,
        INITIALIZING,
        INITIALIZED
    }

    fun init(activity: Activity, gameId: String) {

        // Blocks a second initialize call while one is pending or done; later calls only log.
        if (this.initState != SdkState.INITIALIZING && this.initState != SdkState.INITIALIZED) {
            logger.verbose("init - Initializing UnityAds...")

            /* Initing UnityAds SDK with GDPR consent set  */
            if (AdManager.instance().needsGDPRConsent()) {
                // Consent metadata is committed before initialize is called.
                val metaData = MetaData(activity)
                metaData.set("gdpr.consent", AdManager.instance().hasGDPRConsent())
                metaData.commit()
            }

            UnityAds.initialize(activity, gameId, this)
            this.initState = SdkState.INITIALIZING
        } else {
            logger.verbose("init - Cannot init UnityAds SDK. Current statatus: ${this.initState}")
        }
    }

    fun isInitialized(): Boolean {
        return UnityAds.isInitialized()
    }

    fun addListener(placementId: String, listener: UnityAdsRouterListener) {
        listeners[placementId] = listener
    }

    fun requestInterstitial(gameId: String, placementId: String) {
        logger.verbose("requestInterstitial - [gameId = $gameId] [placement = $placementId]")

        // Update and check the sdk init status
        updateInitState()

        // Answers at once from the SDK's current readiness and starts no load, so a placement not
        // yet ready is reported as NO_FILL.
        if (isAdAvailable(placementId)) {
            listeners[placementId]?.onAdLoaded()
        } else {
            listeners[placementId]?.onAdFailedToLoad(NetworkAdRequestError(NetworkAdRequestError.NetworkAdRequestErrorType.NO_FILL, "No Fill"))
        }
    }

    fun presentInterstitial(activity: Activity, placementId: String) {
        UnityAds.show(activity, placementId)
    }

    fun isAdAvailable(placementId: String): Boolean {
        // Update sdk init status before return it's value
        updateInitState()

        // No ad is available until the SDK is initialized.
        return when (initState) {
            SdkState.NOTINITIALIZED, SdkState.INITIALIZING -> {
                false
            }

            // SDK readiness is not enough: a ready placement "x" with no addListener("x", ...)
            // still yields false.
            SdkState.INITIALIZED -> UnityAds.isReady(placementId) && listeners[placementId] != null
        }
    }

    private fun updateInitState() {
        if (UnityAds.isInitialized()) {
            this.initState = SdkState.INITIALIZED
        }
    }

    override fun onUnityAdsStart(placementId: String) {
        logger.verbose("onUnityAdsStart - [placementId = $placementId]")
        listeners[placementId]?.let { it.onAdOpened() }
    }

    override fun onUnityAdsFinish(placementId: String, finishState: UnityAds.FinishState) {
        logger.verbose("onUnityAdsFinish - [placementId = $placementId] [finishState = $finishState]")
        // Called for every finish state, so skipped and completed views both close the ad.
        listeners[placementId]?.onAdClosed()
    }

    override fun onUnityAdsError(unityAdsError: UnityAds.UnityAdsError, placementId: String) {
        // Errors are only logged, and only for placements with a listener; the listener gets no
        // callback.
        listeners[placementId]?.let {
            logger.verbose("onUnityAdsError - [placementId = $placementId] [unityAdsError = $unityAdsError]")
        }
    }

    override fun onUnityAdsClick(placementId: String) {
        logger.verbose("onUnityAdsClick - [placementId = $placementId]")
        listeners[placementId]?.onAdLeftApplication()
    }

    override fun onUnityAdsPlacementStateChanged(
        placementId: String,
        oldState: UnityAds.PlacementState,
        newState: UnityAds.PlacementState
    ) { }
}
