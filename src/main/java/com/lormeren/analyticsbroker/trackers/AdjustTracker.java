/*
 * Forwards analytics triggers to the Adjust SDK. Each track call looks up an Adjust event token
 * for the trigger name, copies the parameters onto the event with a prefix, sends it, and then
 * restarts the optional keep-alive timer. Triggers with no token are dropped after a debug log,
 * and screens are ignored. The constructor starts the SDK and registers the object for activity
 * lifecycle callbacks so that resumes and pauses reach Adjust. Keep-alive resets and timeouts
 * happen only after initializeKeepAlive has been called.
 */
package com.lormeren.analyticsbroker.trackers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.lormeren.analyticsbroker.AnalyticsTracker;
import com.lormeren.analyticsbroker.KeepAlive;
import com.lormeren.appengine.AppEngine;
import com.lormeren.appengine.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class AdjustTracker implements AnalyticsTracker, Application.ActivityLifecycleCallbacks,
        KeepAlive.KeepAliveListener {

    /**
     * Maps trigger names to Adjust event tokens, and so decides which triggers are tracked at all
     * (see createEventForTrigger).
     */
    private Map<String, String> eventTokens;
    /**
     * Null until initializeKeepAlive runs, so every resetKeepAlive call does nothing before that.
     */
    private KeepAlive keepAlive;
    private Logger logger = Logger.getLogger(
            "analyticsbroker", getClass().getName());

    public AdjustTracker(String appToken, String environment, Map<String, String> eventTokens) {
        // Only the exact string "sandbox" selects the sandbox environment; null, "Sandbox" or any
        // other value falls back to production.
        String adjustEnvironment = "sandbox".
                equals(environment) ? AdjustConfig.ENVIRONMENT_SANDBOX :
                AdjustConfig.ENVIRONMENT_PRODUCTION;
        Adjust.onCreate(new AdjustConfig(
                AppEngine.instance().getApplication(), appToken, adjustEnvironment));
        // The lifecycle callbacks registered next only report changes after registration, so the
        // resumed state is reported once here.
        Adjust.onResume();
        /* Registering lifecycle callback to track event onResume / onPause. */
        AppEngine.instance().getApplication().registerActivityLifecycleCallbacks(this);
        this.eventTokens = eventTokens;
    }

    @Override
    public void trackDefaultEvent(String triggerName, Map<String, Object> parameters) {
        AdjustEvent event = createEventForTrigger(triggerName);
        if (event != null) {
            logger.verbose("Default Event - attributes: %s", parameters);
            addAttributesFromDictionary(parameters, event);
            Adjust.trackEvent(event);
            resetKeepAlive();
        }
    }

    @Override
    public void trackRevenueEvent(String triggerName, Map<String, Object> parameters) {
        AdjustEvent event = createEventForTrigger(triggerName);
        if (event == null) {
            return;
        }
        // item_price must be present as a numeric String: a missing value makes Double.valueOf
        // throw, and a non-String value fails the cast. Currency and order id are passed through
        // as given.
        String currency = (String) parameters.get("currency");
        double amount = Double.valueOf((String) parameters.get("item_price"));
        String orderId = (String) parameters.get("order_id");
        event.setRevenue(amount, currency);
        // An order id is attached only when it is non-null and non-empty.
        if (orderId != null && !orderId.equals("")) {
            event.setOrderId(orderId);
        }
        // All parameters, including currency, item_price and order_id, are also sent as callback
        // and partner parameters.
        addAttributesFromDictionary(parameters, event);
        logger.verbose("Revenue event - currency: %s, value: %s, order id: %s, other attributes: %s",
                currency, amount, orderId, parameters);
        Adjust.trackEvent(event);
        resetKeepAlive();
    }

    @Override
    public void trackResourceEvent(String triggerName, Map<String, Object> parameters) {
        AdjustEvent event = createEventForTrigger(triggerName);
        if (event != null) {
            logger.verbose("Resource Event - attributes: %s", parameters);
            addAttributesFromDictionary(parameters, event);
            Adjust.trackEvent(event);
            resetKeepAlive();
        }
    }

    @Override
    public void trackDeviceTokenReceived(String triggerName, Map<String, Object> parameters) {
        // Only the device_token_string parameter is used, and triggerName is ignored with no token
        // lookup, so the push token is set even for triggers that have no event token.
        if (parameters.containsKey("device_token_string")) {
            String deviceTokenId = (String) parameters.get("device_token_string");
            Adjust.setPushToken(deviceTokenId);
            logger.debug("Adjust setPushToken %s", deviceTokenId);
            resetKeepAlive();
        } else {
            logger.debug("Param %s not found", "device_token_string");
        }
    }

    @Override
    public void trackScreen(String name) {
        // Adjust does not track screen
    }

    @Override
    public void initializeKeepAlive(int keepAliveIntervalInMinutes) {
        keepAlive = new KeepAlive(this, keepAliveIntervalInMinutes);
    }

    private void resetKeepAlive() {
        if (keepAlive != null) {
            keepAlive.reset();
        }
    }

    /* UTILITIES */

    /**
     * Add attributes from properties dictionary to Adjust event.
     *
     * @param parameters a map containing all properties to add to Adjust event
     * @param event the Adjust event which the attributes should be added
     */
    private void addAttributesFromDictionary(Map<String, Object> parameters, AdjustEvent event) {
        if (parameters != null) {
            for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                // Each key gets the gzc_ prefix, so {"level": 3} becomes callback and partner
                // parameter gzc_level = "3". Values are turned into text with toString, so each
                // value must be non-null.
                String key = "gzc_" + entry.getKey();
                event.addCallbackParameter(key, entry.getValue().toString());
                event.addPartnerParameter(key, entry.getValue().toString());
            }
        }
    }

    private AdjustEvent createEventForTrigger(String triggerName) {
        // A trigger absent from the map, or mapped to null, yields null, which every caller treats
        // as "do not send".
        String eventToken = eventTokens.get(triggerName);
        if (eventToken == null) {
            logger.debug("Adjust event without token won't be tracked. Trigger name: %s",
                    triggerName);
            return null;
        }
        return new AdjustEvent(eventToken);
    }


    /* APP LIFECYCLE HANDLERS FOR ADJUST SDK */

    /**
     * Notifies the Adjust SDK when an activity is resumed.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        Adjust.onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pairs with onActivityResumed so that Adjust sees each activity pause.
        Adjust.onPause();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    /* Keep alive */

    @Override
    public void onKeepAliveTimeout(String timestamp) {
        // Reads the interval from the keepAlive field set in initializeKeepAlive.
        logger.debug(String.format("Keep alive event will be sent to Adjust, " +
                "threshold of %s minutes reached", keepAlive.getIntervalInMinutes()));
        // The keep-alive is sent only when eventTokens has a "keep_alive" entry, and the timestamp
        // goes out as gzc_timestamp. Unlike the track methods, this path does not reset the timer.
        AdjustEvent event = createEventForTrigger("keep_alive");
        if (event != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("timestamp", timestamp);
            addAttributesFromDictionary(params, event);
            Adjust.trackEvent(event);
        }
    }

}
