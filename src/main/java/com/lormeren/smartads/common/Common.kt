package com.lormeren.smartads.common

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import com.lormeren.appengine.eventdispatcher.EventDispatcher
import com.lormeren.smartads.log.SmartAdsLogger
import com.lormeren.smartads.networkAd.NetworkAd

/**
 * Runs the block at once when called on the main thread, else posts it to the main looper. The
 * caller only tells whose block it is.
 */
fun runOnUIThread(caller: Any? = null, block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        block()
    } else {
        Handler(Looper.getMainLooper()).post(block)
    }
}

/**
 * Posts the event with the receiver as its sender and params as its attributes, through the given
 * dispatcher or the engine's.
 */
fun Any.sendEvent(
    eventDispatcher: EventDispatcher? = null,
    logger: SmartAdsLogger? = null,
    eventName: String,
    params: Map<String, Any?>
) {
    logger?.debug("Sending event: $eventName - [parameters = $params]")
    (eventDispatcher ?: EventDispatcher.getInstance()).postEvent(eventName, this, params)
}

/**
 * The ad's network, waterfall level and tag, for log lines.
 */
fun info(ad: NetworkAd): String =
    "[network = ${ad.requestedNetwork.value}] [level = ${ad.level}] [tag = ${ad.tag}]"

/**
 * Whether the activity's screen holds a view with this id name.
 */
fun hasViewWithName(activity: Activity, name: String): Boolean {
    val identifier = activity.resources.getIdentifier(name, "id", activity.packageName)
    return identifier != 0 && activity.findViewById<View>(identifier) != null
}
