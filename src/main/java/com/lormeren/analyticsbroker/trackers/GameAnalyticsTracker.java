/*
 * Reports analytics triggers to GameAnalytics. The constructor configures the build from the app
 * version and the optional resource currencies and item types, then initializes with the game key.
 * Revenue becomes a business event in cents and resource triggers become source or sink resource
 * events; default events, screens and device tokens are ignored. Sends restart the keep-alive
 * timer once initializeKeepAlive has created it, and a timeout sends a keep_alive design event.
 */
package com.lormeren.analyticsbroker.trackers;

import android.app.Activity;

import com.gameanalytics.sdk.GAResourceFlowType;
import com.gameanalytics.sdk.GameAnalytics;
import com.lormeren.analyticsbroker.AnalyticsTracker;
import com.lormeren.analyticsbroker.KeepAlive;
import com.lormeren.appengine.info.ApplicationInfo;
import com.lormeren.appengine.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class GameAnalyticsTracker implements AnalyticsTracker, KeepAlive.KeepAliveListener {

    private final Logger logger = Logger.getLogger(
            "analyticsbroker", getClass().getName());
    /**
     * Null until initializeKeepAlive runs; resetKeepAlive checks for that.
     */
    private KeepAlive keepAlive;

    public GameAnalyticsTracker(Activity activity, String gamekey, String secretKey,
                                String[] currencies, String[] itemTypes) {
        configureGameAnalyticsBuild();
        // A null array skips the configure call and only logs; otherwise the array is passed on
        // unchanged.
        if (currencies != null) {
            GameAnalytics.configureAvailableResourceCurrencies(currencies);
            logger.debug("GameAnalytics: Available Resource Currencies");
        } else {
            logger.debug("GameAnalytics: Resource Currencies not set");
        }

        if (itemTypes != null) {
            GameAnalytics.configureAvailableResourceItemTypes(itemTypes);
            logger.debug("GameAnalytics: Available Resource Item Types");
        } else {
            logger.debug("GameAnalytics: Resource Item Types not set");
        }

        // Initialization errors are logged and not rethrown, so the constructor completes even if
        // GameAnalytics fails to start.
        try {
            GameAnalytics.initializeWithGameKey(activity, gamekey, secretKey);
        } catch (Exception ex) {
            logger.error(ex.getMessage());
        }
    }

    private void configureGameAnalyticsBuild() {
        GameAnalytics.configureBuild(ApplicationInfo.getInstance().getAppVersion());
    }

    @Override
    public void trackRevenueEvent(String triggerName, Map<String, Object> parameters) {
        String currency = (String) parameters.get("currency");
        // item_price must be a numeric String, or Double.valueOf throws.
        double amt = Double.valueOf((String) parameters.get("item_price"));
        String type = (String) parameters.get("item_type");
        String itemId = (String) parameters.get("item_id");
        String cartType = (String) parameters.get("screen");
        String receipt = (String) parameters.get("receipt");
        // Amount is sent in cents
        Long amount = Math.round(amt * 100);

        logger.verbose("GA revenue event - screen: %s, item type: %s, " +
                        "item id: %s, currency: %s, price: %s (amount: %s)",
                cartType, type, itemId, currency, amt, amount);
        // The price is rounded to whole cents and then narrowed to int: "4.99" gives
        // Math.round(499.0) = 499. The screen parameter is sent as the cart type, and the receipt
        // is sent as given.
        GameAnalytics.addBusinessEventWithCurrency(currency, amount.intValue(), type,
                itemId, cartType, receipt, "", "");
        resetKeepAlive();
    }

    @Override
    public void trackDefaultEvent(String triggerName, Map<String, Object> parameters) {
        // Not implemented.
    }

    @Override
    public void trackResourceEvent(String triggerName, Map<String, Object> parameters) {
        Map<String, Object> finalParams = new HashMap<>(parameters);
        String itemType;
        GAResourceFlowType flowType;
        // If source_type is present the flow is Source and source_type supplies the item type.
        // Otherwise the flow is Sink and the item type is read from sink_type.
        if (finalParams.containsKey("source_type")) {
            itemType = (String) finalParams.get("source_type");
            flowType = GAResourceFlowType.Source;
        } else {
            itemType = (String) finalParams.get("sink_type");
            flowType = GAResourceFlowType.Sink;
        }
        // item_type is sent as the resource currency, not as the item type.
        String currency = (String) finalParams.get("item_type");
        String itemId = (String) finalParams.get("item_id");
        // item_quantity must be a numeric String, or Integer.valueOf throws.
        Integer amount = Integer.valueOf((String) finalParams.get("item_quantity"));

        // Fall back to a placeholder when the item id is missing.
        if (itemId == null || "".equals(itemId)) {
            itemId = "unavailable";
        }

        logger.verbose("Resource Event - flow type: %s, currency: %s, quantity: %s, item type: %s, item id: %s",
                (flowType == GAResourceFlowType.Source) ? "source" : "sink", currency, amount, itemType, itemId);
        // For example, {sink_type: shop, item_type: gems, item_quantity: "10"} sends a Sink event
        // for currency gems, amount 10, item type shop and item id "unavailable".
        GameAnalytics.addResourceEventWithFlowType(flowType, currency, amount, itemType, itemId);
        resetKeepAlive();
    }

    @Override
    public void trackScreen(String name) {
        // Not implemented.
    }

    @Override
    public void trackDeviceTokenReceived(String triggerName, Map<String, Object> parameters) {
        // Not implemented.
    }

    @Override
    public void initializeKeepAlive(int keepAliveIntervalInMinutes) {
        keepAlive = new KeepAlive(this, keepAliveIntervalInMinutes);
    }

    @Override
    public void onKeepAliveTimeout(String timestamp) {
        logger.debug(String.format("Keep alive event will be sent to GameAnalytics, " +
                "threshold of %s minutes reached", keepAlive.getIntervalInMinutes()));
        // Does not reset the keep-alive timer.
        GameAnalytics.addDesignEventWithEventId("keep_alive");
    }

    private void resetKeepAlive() {
        if (keepAlive != null) {
            keepAlive.reset();
        }
    }

}
