/*
 * Wraps the Chartboost SDK in one process-wide router that starts the SDK once. It forwards
 * interstitial cache and show requests by location and sends the SDK's delegate callbacks back to
 * the listener registered for that location. Callers should call init before requesting or
 * showing, and call addListener for each location they want events for. Callbacks for a location
 * with no listener are only logged. The host activity's pause, resume and destroy events must be
 * passed through the matching methods.
 */
package com.lormeren.smartads.networkAd.manager.chartboost

import android.app.Activity
import com.chartboost.sdk.Chartboost
import com.chartboost.sdk.ChartboostDelegate
import com.chartboost.sdk.Model.CBError
import com.lormeren.smartads.adtype.AdType
import com.lormeren.smartads.log.DefaultLogger
import com.lormeren.smartads.networkAd.NetworkAdRequestError

object ChartboostRouter : ChartboostDelegate() {

    private val logger = DefaultLogger(ChartboostRouter::class.java.simpleName, AdType.INTERSTITIAL.value)
    /**
     * Set only after the SDK has started, so later init calls do nothing; it is public and
     * writable from outside.
     */
    var initialized = false
    /**
     * Holds one listener per location, so adding a listener again for the same location replaces
     * the earlier one. The key is nullable so the SDK's nullable locations can be looked up
     * directly, but addListener only stores non-null keys, so a null location never matches.
     */
    private val routerListeners: HashMap<String?, ChartboostRouterListener> = hashMapOf()

    fun init(activity: Activity, appId: String, appSignature: String) {
        if (!initialized) {
            Chartboost.startWithAppId(activity, appId, appSignature)

            // The delegate is set straight after start so callbacks from auto-caching reach this
            // router.
            Chartboost.setDelegate(this)
            Chartboost.setAutoCacheAds(true)
            // Replays create, start and resume on the UI thread, so the SDK treats the activity
            // passed to init as running.
            activity.runOnUiThread { handleActivityLifecycle(activity) }
            initialized = true
        }
    }

    fun addListener(location: String, listener: ChartboostRouterListener) {
        routerListeners[location] = listener
    }

    private fun handleActivityLifecycle(activity: Activity) {
        Chartboost.onCreate(activity)
        Chartboost.onStart(activity)
        Chartboost.onResume(activity)
    }

    fun isInterstitialReady(location: String): Boolean = Chartboost.hasInterstitial(location)

    fun showInterstitial(location: String) {
        logger.verbose("showInterstitial - [location = $location]")
        Chartboost.showInterstitial(location)
    }

    fun requestInterstitial(location: String) {
        logger.verbose("requestInterstitial - [location = $location]")
        Chartboost.cacheInterstitial(location)
    }

    fun onDestroy(activity: Activity) = Chartboost.onDestroy(activity)

    fun onPause(activity: Activity) = Chartboost.onPause(activity)

    fun onResume(activity: Activity) = Chartboost.onResume(activity)

    override fun didCacheInterstitial(location: String?) {
        logger.verbose("didCacheInterstitial - [location = $location]")
        // Each callback looks up its listener null-safely, so events for unregistered locations go
        // no further than the log.
        routerListeners[location]?.onAdLoaded()
    }

    override fun didFailToLoadInterstitial(location: String?, error: CBError.CBImpressionError?) {
        logger.verbose("didFailToLoadInterstitial - [location = $location]")
        // Every load failure becomes an OTHER-type error whose message is the impression error's
        // enum name.
        routerListeners[location]?.onAdFailedToLoad(NetworkAdRequestError(
                NetworkAdRequestError.NetworkAdRequestErrorType.OTHER, error!!.name))
    }

    override fun didDisplayInterstitial(location: String?) {
        logger.verbose("didDisplayInterstitial - [location = $location]")
        routerListeners[location]?.onAdOpened()
    }

    override fun didDismissInterstitial(location: String?) {
        logger.verbose("didDismissInterstitial - [location = $location]")
        routerListeners[location]?.onAdClosed()
    }

    override fun didClickInterstitial(location: String?) {
        logger.verbose("didClickInterstitial - [location = $location]")
        routerListeners[location]?.onAdLeftApplication()
    }
}
