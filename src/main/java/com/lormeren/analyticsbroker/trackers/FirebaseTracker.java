/*
 * Logs analytics triggers to Firebase Analytics, getting the FirebaseAnalytics instance from the
 * application context at construction. Default events keep their parameters and use
 * analytics_event_name as the event name when it is given. Resource events are rewritten into
 * earn_virtual_currency or spend_virtual_currency with renamed parameters. Revenue, screens and
 * device tokens are ignored, and sends restart the keep-alive timer once initializeKeepAlive has
 * created it.
 */
package com.lormeren.analyticsbroker.trackers;

import android.content.Context;
import android.os.Bundle;

import com.lormeren.analyticsbroker.AnalyticsTracker;
import com.lormeren.analyticsbroker.KeepAlive;
import com.lormeren.appengine.AppEngine;
import com.lormeren.appengine.log.Logger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class FirebaseTracker implements AnalyticsTracker, KeepAlive.KeepAliveListener {

    private final Logger logger = Logger.getLogger(
            "analyticsbroker", getClass().getName());
    private final FirebaseAnalytics firebaseAnalytics;
    /**
     * Null until initializeKeepAlive runs; resetKeepAlive checks for that.
     */
    private KeepAlive keepAlive;

    public FirebaseTracker() {
        super();
        Context context = AppEngine.instance().getApplicationContext();
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void trackRevenueEvent(String triggerName, Map<String, Object> parameters) {
        // Not implemented
    }

    @Override
    public void trackDefaultEvent(String triggerName, Map<String, Object> parameters) {
        // Copied so that removing analytics_event_name does not alter the caller's map.
        Map<String, Object> finalParams = new HashMap<>(parameters);
        String eventName = triggerName;
        if (finalParams.containsKey("analytics_event_name")) {
            eventName = (String) finalParams.get("analytics_event_name");
            finalParams.remove("analytics_event_name");
        }
        Bundle bundle = new Bundle();
        for (String key : finalParams.keySet()) {
            // All values become strings via toString, so each must be non-null.
            bundle.putString(key, finalParams.get(key).toString());
        }
        logger.verbose("Default Event: %s - parameters: %s", eventName, finalParams);
        firebaseAnalytics.logEvent(eventName, bundle);
        resetKeepAlive();
    }

    @Override
    public void trackResourceEvent(String triggerName, Map<String, Object> parameters) {
        // Since there is only earn and spend, we don't care about the trigger name.
        Map<String, Object> finalParams = new HashMap<>(parameters);

        // Analytics trigger name will change according to source/sink parameter.
        String itemCategory, eventName;

        // If source_type is present the event is earn. Otherwise it is spend and sink_type
        // supplies the category, which is null if neither key exists.
        if (finalParams.containsKey("source_type")) {
            itemCategory = (String) finalParams.get("source_type");
            eventName = "earn_virtual_currency";
        } else {
            itemCategory = (String) finalParams.get("sink_type");
            eventName = "spend_virtual_currency";
        }

        String itemType = (String) finalParams.get("item_type");
        String itemId = (String) finalParams.get("item_id");
        // item_quantity must be a numeric String, or Integer.valueOf throws.
        Integer quantity = Integer.valueOf((String) finalParams.get("item_quantity"));

        // The trigger name and any analytics_event_name are dropped, and the original keys are
        // removed so only the renamed ones are sent.
        finalParams.remove("analytics_event_name");
        finalParams.remove("source_type");
        finalParams.remove("sink_type");
        finalParams.remove("item_type");
        finalParams.remove("item_id");
        finalParams.remove("item_quantity");

        // For example, {source_type: quest, item_type: gold, item_id: coin, item_quantity: "5"}
        // becomes earn_virtual_currency with virtual_currency_name=gold, quantity=5,
        // item_category=quest and item_id=coin.
        finalParams.put("virtual_currency_name", itemType);
        finalParams.put("quantity", quantity);
        finalParams.put("item_category", itemCategory);
        finalParams.put("item_id", itemId);

        logger.verbose("Resource event: %s - parameters: %s",
                eventName, finalParams);

        Bundle bundle = new Bundle();
        for (String key : finalParams.keySet()) {
            Object value = finalParams.get(key);
            // Null values, such as a missing item_id or item_type, are left out of the bundle
            // instead of failing on toString.
            if (value != null) {
                bundle.putString(key, value.toString());
            }
        }
        firebaseAnalytics.logEvent(eventName, bundle);
        resetKeepAlive();
    }

    @Override
    public void trackScreen(String name) {
        // Not implemented
    }

    @Override
    public void trackDeviceTokenReceived(String triggerName, Map<String, Object> parameters) {
        // Not implemented
    }

    @Override
    public void initializeKeepAlive(int keepAliveIntervalInMinutes) {
        keepAlive = new KeepAlive(this, keepAliveIntervalInMinutes);
    }

    @Override
    public void onKeepAliveTimeout(String timestamp) {
        logger.debug(String.format("Keep alive event will be sent to Firebase, " +
                "threshold of %s minutes reached", keepAlive.getIntervalInMinutes()));
        Bundle bundle = new Bundle();
        bundle.putString("timestamp", timestamp);
        // Does not reset the keep-alive timer.
        firebaseAnalytics.logEvent("keep_alive", bundle);
    }

    private void resetKeepAlive() {
        if (keepAlive != null) {
            keepAlive.reset();
        }
    }

}
