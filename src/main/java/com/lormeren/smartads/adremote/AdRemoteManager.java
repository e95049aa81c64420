package com.lormeren.smartads.adremote;

import android.app.Activity;

import com.lormeren.appengine.AppEngine;
import com.lormeren.appengine.log.Logger;
import com.lormeren.smartads.adremote.data.BannerConfigurationData;

import org.json.JSONException;

/**
 * Fetches the app's banner configuration, "&lt;base&gt;smartads/&lt;appKey&gt;.json", from the remote
 * configuration server whose base URL the app's manifest gives (RemoteConfigUrl).
 */
public class AdRemoteManager {

    private static final Logger logger = Logger.getLogger("SmartAds", AdRemoteManager.class.getName());

    private static AdRemoteManager instance;

    private volatile BannerConfigurationData configurationData;

    public static synchronized AdRemoteManager instance() {
        if (instance == null) {
            instance = new AdRemoteManager();
        }
        return instance;
    }

    /**
     * Fetches on a background thread, then calls the listener once, on that thread: true when a
     * configuration arrived and parsed (getConfigurationData gives it), false otherwise (no
     * server, no file, bad JSON), with getConfigurationData null.
     */
    public void init(Activity activity, final String appKey, final AdRemoteManagerListener listener) {
        String baseUrl = AppEngine.remoteConfigUrl(activity);
        final String url = baseUrl == null ? null : baseUrl + "smartads/" + appKey + ".json";
        configurationData = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BannerConfigurationData data = null;
                String text = AppEngine.httpGet(url);
                if (text != null) {
                    try {
                        data = new BannerConfigurationData(text);
                    } catch (JSONException e) {
                        logger.error(e, "The banner configuration from %s is not valid JSON", url);
                    }
                }
                logger.debug("Banner configuration from %s: %s", url, data != null ? "received" : "none");
                configurationData = data;
                listener.onReceiveCallback(data != null);
            }
        }, "SmartAds-AdRemoteManager").start();
    }

    public BannerConfigurationData getConfigurationData() {
        return configurationData;
    }

    public interface AdRemoteManagerListener {
        void onReceiveCallback(boolean result);
    }
}
