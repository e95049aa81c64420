/*
 * Sends analytics triggers to Crashlytics Answers. Resource and default events become custom
 * events, revenue becomes a purchase event, screens become content views, and device tokens are
 * ignored. An analytics_event_name parameter, when present, replaces the trigger name as the
 * custom event name. Each send restarts the keep-alive timer if initializeKeepAlive has created
 * one, and a timeout logs a keep_alive custom event with the timestamp.
 */
package com.lormeren.analyticsbroker.trackers;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.lormeren.analyticsbroker.AnalyticsTracker;
import com.lormeren.analyticsbroker.KeepAlive;
import com.lormeren.appengine.log.Logger;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class AnswersTracker implements AnalyticsTracker, KeepAlive.KeepAliveListener {

    private final Logger logger =
            Logger.getLogger("analyticsbroker", getClass().getName());
    /**
     * Null until initializeKeepAlive runs; resetKeepAlive skips it while null.
     */
    private KeepAlive keepAlive;

    @Override
    public void trackResourceEvent(String triggerName, Map<String, Object> parameters) {
        // Works on a copy, so removing analytics_event_name leaves the caller's map unchanged.
        Map<String, Object> finalParams = new HashMap<>(parameters);
        String eventName = triggerName;
        if (finalParams.containsKey("analytics_event_name")) {
            eventName = (String) finalParams.get("analytics_event_name");
            finalParams.remove("analytics_event_name");
        }
        CustomEvent event = new CustomEvent(eventName);
        for (String key : finalParams.keySet()) {
            // Values must be non-null, since each one is turned into text with toString.
            event.putCustomAttribute(key, finalParams.get(key).toString());
        }
        logger.verbose("Event: %s- attributes: %s",
                eventName, finalParams);
        Answers.getInstance().logCustom(event);
        resetKeepAlive();
    }

    @Override
    public void trackDefaultEvent(String triggerName, Map<String, Object> parameters) {
        String eventName = triggerName;
        // Unlike trackResourceEvent, this uses the caller's map directly, so analytics_event_name
        // is removed from the map the caller passed in.
        if (parameters.containsKey("analytics_event_name")) {
            eventName = (String) parameters.get("analytics_event_name");
            parameters.remove("analytics_event_name");
        }
        CustomEvent event = new CustomEvent(eventName);
        for (String key : parameters.keySet()) {
            event.putCustomAttribute(key, parameters.get(key).toString());
        }
        logger.verbose("Event: %s - attributes: %s",
                eventName, parameters);
        Answers.getInstance().logCustom(event);
        resetKeepAlive();
    }

    @Override
    public void trackScreen(String name) {
        ContentViewEvent event = new ContentViewEvent();
        event.putContentType("screen");
        event.putContentName(name);
        Answers.getInstance().logContentView(event);
        resetKeepAlive();
    }

    @Override
    public void trackRevenueEvent(String triggerName, Map<String, Object> parameters) {
        String itemType = (String) parameters.get("item_type");
        String itemId = (String) parameters.get("item_id");
        String currency = (String) parameters.get("currency");

        // item_price must be a numeric String. For example, "4.99" becomes a BigDecimal rounded to
        // 16 significant digits (DECIMAL64), which is 4.990000000000000.
        double amt = Double.valueOf((String) parameters.get("item_price"));
        String itemName = (String) parameters.get("item_name");
        // A null or empty item_name is sent as "not set".
        if (itemName == null || itemName.equals("")) {
            itemName = "not set";
        }
        BigDecimal amount = new BigDecimal(amt, MathContext.DECIMAL64);

        PurchaseEvent event = new PurchaseEvent();
        // currency must be a valid ISO 4217 code; Currency.getInstance throws for an unknown code
        // or for null.
        event.putCurrency(Currency.getInstance(currency));
        event.putItemPrice(amount);
        // Every purchase is reported as successful.
        event.putSuccess(true);

        event.putItemName(itemName);
        event.putItemType(itemType);
        event.putItemId(itemId);

        // All parameters, including the price and item fields already set above, are also attached
        // as custom attributes.
        for (String key : parameters.keySet()) {
            event.putCustomAttribute(key, parameters.get(key).toString());
        }
        logger.verbose("Revenue event - price: %s, currency: %s, item name: %s, " +
                        "item type: %s, item id: %s, other attributes: %s",
                amount, currency, itemName, itemType, itemId, parameters);
        Answers.getInstance().logPurchase(event);
        resetKeepAlive();
    }

    @Override
    public void trackDeviceTokenReceived(String triggerName, Map<String, Object> parameters) {
        // Device tokens are not sent to Answers
    }

    @Override
    public void initializeKeepAlive(int keepAliveIntervalInMinutes) {
        keepAlive = new KeepAlive(this, keepAliveIntervalInMinutes);
    }

    /* Keep alive */

    @Override
    public void onKeepAliveTimeout(String timestamp) {
        logger.debug(String.format("Keep alive event will be sent to Answers, " +
                "threshold of %s minutes reached", keepAlive.getIntervalInMinutes()));
        CustomEvent keepAliveCustom = new CustomEvent("keep_alive");
        keepAliveCustom.putCustomAttribute("timestamp", timestamp);
        // The keep-alive does not reset the timer itself.
        Answers.getInstance().logCustom(keepAliveCustom);
    }

    private void resetKeepAlive() {
        if (keepAlive != null) {
            keepAlive.reset();
        }
    }

}
