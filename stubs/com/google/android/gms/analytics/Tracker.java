// Stand-in for Google Analytics (not the real SDK): a tracker that logs each call and hit to android.util.Log (tag GoogleAnalytics).
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private static final String TAG = GoogleAnalytics.TAG;
    private final String trackingId;
    private String clientId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Only logs; the real calls turn these features on or off.
     */
    public void enableAdvertisingIdCollection(boolean enabled) {
        Log.i(TAG, "enableAdvertisingIdCollection " + enabled);
    }

    public void enableExceptionReporting(boolean enabled) {
        Log.i(TAG, "enableExceptionReporting " + enabled);
    }

    public void enableAutoActivityTracking(boolean enabled) {
        Log.i(TAG, "enableAutoActivityTracking " + enabled);
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
        Log.i(TAG, "setClientId " + clientId);
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
        Log.i(TAG, "setScreenName " + screenName);
    }

    /**
     * Only logs the merged hit; the real Tracker sends it to Google Analytics.
     */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<>();
        hit.put("&tid", trackingId);
        if (clientId != null) hit.put("&cid", clientId);
        if (screenName != null) hit.put("&cd", screenName);
        if (params != null) hit.putAll(params);
        Log.i(TAG, "send " + hit);
    }
}
