/*
 * Sends screen views and keep-alive events to Google Analytics through a single Tracker made from
 * the tracking ID; revenue, default, resource and device-token triggers are ignored. The client ID
 * is switched to the advertising ID the first time DeviceInfoLoader returns one, which is checked
 * at construction and again before every screen view. Screen views restart the keep-alive timer
 * once initializeKeepAlive has created it.
 */
package com.lormeren.analyticsbroker.trackers;

import com.lormeren.analyticsbroker.AnalyticsTracker;
import com.lormeren.analyticsbroker.DeviceInfoLoader;
import com.lormeren.analyticsbroker.KeepAlive;
import com.lormeren.appengine.AppEngine;
import com.lormeren.appengine.log.Logger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public class GoogleAnalyticsTracker implements AnalyticsTracker, KeepAlive.KeepAliveListener {

    private Tracker gaTracker;
    private Logger logger;
    private KeepAlive keepAlive;
    /**
     * Becomes true once the client ID is set, so the client ID is set at most once per instance.
     */
    private boolean advertisingIdConfigured;

    public GoogleAnalyticsTracker(String trackingId) {
        GoogleAnalytics gaInstance = GoogleAnalytics.getInstance(
                AppEngine.instance().getApplicationContext());
        logger = Logger.getLogger("analyticsbroker", getClass().getName());
        gaTracker = gaInstance.newTracker(trackingId);
        gaTracker.enableAdvertisingIdCollection(true);
        gaTracker.enableExceptionReporting(false);
        // Automatic activity tracking is off, so the only screen views are those sent through
        // trackScreen.
        gaTracker.enableAutoActivityTracking(false);
        checkAndSetAdvertisingId();
    }

    /**
     * Sets the Google Analytics client ID to the advertising ID,
     * once it is available and has not been set yet.
     */
    private void checkAndSetAdvertisingId() {
        // If the advertising ID is still null at construction, the check repeats on each
        // trackScreen until it succeeds.
        if (!advertisingIdConfigured && DeviceInfoLoader.getAdvertisingId() != null) {
            logger.verbose(String.format("Setting Google Analytics clientId: %s",
                    DeviceInfoLoader.getAdvertisingId()));
            gaTracker.setClientId(DeviceInfoLoader.getAdvertisingId());
            advertisingIdConfigured = true;
        }
    }

    @Override
    public void trackRevenueEvent(String triggerName, Map<String, Object> parameters) {
        // Not implemented
    }

    @Override
    public void trackDefaultEvent(String triggerName, Map<String, Object> parameters) {
        // Not implemented
    }

    @Override
    public void trackResourceEvent(String triggerName, Map<String, Object> parameters) {
        // Not implemented
    }

    @Override
    public void trackScreen(String name) {
        checkAndSetAdvertisingId();
        // The screen name is stored on the tracker, so later hits, including keep-alive events,
        // carry it too.
        gaTracker.setScreenName(name);
        gaTracker.send(new HitBuilders.ScreenViewBuilder().build());
        resetKeepAlive();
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
        logger.debug(String.format("Keep alive event will be sent to Google Analytics, " +
                "threshold of %s minutes reached", keepAlive.getIntervalInMinutes()));
        // Sent as an event whose category and action are both keep_alive; it does not reset the
        // timer.
        gaTracker.send(new HitBuilders.EventBuilder().setCategory("keep_alive")
                .setAction("keep_alive").build());
    }

    private void resetKeepAlive() {
        if (keepAlive != null) {
            keepAlive.reset();
        }
    }

}
