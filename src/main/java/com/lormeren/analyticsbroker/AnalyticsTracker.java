/*
 * Defines the calls the broker makes on every enabled tracker: one per event type that act()
 * distinguishes, plus screen views and keep-alive start.
 */
package com.lormeren.analyticsbroker;

import java.util.Map;

/**
 * Interface implemented by all specific trackers (GoogleAnalytics, Answers, Adjust, ...)
 */
public interface AnalyticsTracker {

    void trackDefaultEvent(String triggerName, Map<String, Object> triggerParams);

    void trackResourceEvent(String triggerName, Map<String, Object> triggerParams);

    void trackRevenueEvent(String triggerName, Map<String, Object> triggerParams);

    void trackDeviceTokenReceived(String triggerName, Map<String, Object> triggerParams);

    void trackScreen(String screenName);

    /**
     * Receives 0 when remote attributes set no interval, and is never called when the value is -1.
     */
    void initializeKeepAlive(int intervalInMinutes);
}
