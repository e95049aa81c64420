/*
 * Sends analytics to a list of trackers built at setup from per-provider JSON strings in the
 * plugin configuration. Each provider is switched on by an "enabled" flag, plus keys read from the
 * manifest meta-data. Triggers reach act(), which routes them by an optional event type to one
 * tracker method, or sends a screen view for configured screen triggers. Advertising events from
 * the dispatcher become default events named after their type. The GameAnalytics tracker needs an
 * Activity, so its config string waits until a lifecycle callback supplies one. The first
 * remote-attributes event asks the trackers present at that moment to start keep-alive.
 */
package com.lormeren.analyticsbroker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lormeren.analyticsbroker.trackers.AdjustTracker;
import com.lormeren.analyticsbroker.trackers.AnswersTracker;
import com.lormeren.analyticsbroker.trackers.FirebaseTracker;
import com.lormeren.analyticsbroker.trackers.GameAnalyticsTracker;
import com.lormeren.analyticsbroker.trackers.GoogleAnalyticsTracker;
import com.lormeren.appengine.AppEngine;
import com.lormeren.appengine.configuration.AppConfiguration;
import com.lormeren.appengine.eventdispatcher.EventDispatcher;
import com.lormeren.appengine.eventdispatcher.IEventObserver;
import com.lormeren.appengine.eventdispatcher.events.Event;
import com.lormeren.appengine.log.Logger;
import com.lormeren.appengine.plugins.IPlugin;
import com.lormeren.appengine.plugins.PluginConfiguration;
import com.lormeren.appengine.plugins.PluginExecutionResult;
import com.lormeren.appengine.plugins.Version;
import com.lormeren.appengine.triggers.Trigger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsBrokerPlugin implements IPlugin, IEventObserver, Application.ActivityLifecycleCallbacks {

    private Logger logger = Logger.getLogger(getIdentifier(), getClass().getName());

    /**
     * Filled only by the provider setups and the deferred GameAnalytics initialization. Every
     * track call loops over it, so an empty list turns all tracking into a no-op.
     */
    private List<AnalyticsTracker> trackers = new ArrayList<>();

    /**
     * Keyed by trigger name. Each value holds the trigger name under "trigger" and, optionally,
     * "screenName". A duplicate trigger name replaces the earlier entry.
     */
    private Map<String, Map<String, String>> screenTrackingTriggers = new HashMap<>();

    /**
     * First Activity seen since the previous kept one was destroyed. GameAnalytics cannot be built
     * without it.
     */
    private Activity currentActivity;
    /**
     * GameAnalytics JSON waiting for an Activity. It is cleared as soon as an attempt runs with an
     * Activity, so initialization is attempted at most once per stored string.
     */
    private String gameAnalyticsConfigurationString;

    public AnalyticsBrokerPlugin() {
        // Registering here, before setup, means an Activity created early is still captured for
        // the deferred GameAnalytics setup.
        AppEngine.instance().getApplication().registerActivityLifecycleCallbacks(this);
        // Starts the advertising id lookup on a background thread, so the id may still be null
        // when events are first tracked.
        DeviceInfoLoader.init(AppEngine.instance().getApplicationContext());
    }

    @Override
    public String getIdentifier() {
        return "analyticsbroker";
    }

    @Override
    public int getInitializationPriority() {
        return 1000;
    }

    @Override
    public String getName() {
        return "AnalyticsBroker";
    }

    @Override
    public boolean isInitializedBeforeRemoteConfig() {
        return true;
    }

    @Override
    public Version getVersion() {
        return new Version("1.4.3".replace("-SNAPSHOT", ""));
    }

    @Override
    public String getBuildNumber() {
        return String.valueOf(1040300);
    }

    @Override
    public void setup(AppConfiguration appConfig) {
        // The flag from isInitializedBeforeRemoteConfig() is passed along with the identifier to
        // select this plugin's configuration.
        PluginConfiguration pluginConf = appConfig.configForPlugin(getIdentifier(), isInitializedBeforeRemoteConfig());
        // With no attributes nothing is set up: no trackers, no screen triggers and no observers.
        // act() still runs, but it reaches an empty tracker list.
        if (pluginConf.getAttributes() == null || pluginConf.getAttributes().size() == 0) {
            logger.warn("WARNING: undefined settings for this plugin");
            return;
        }

        // Each provider reads its own JSON string attribute and appends at most one tracker.
        // Errors are logged and do not stop the other providers. This order is the order in which
        // trackers are called, apart from GameAnalytics, which may be appended later.
        setupAdjust(pluginConf);
        setupFirebase(pluginConf);
        setupGoogleAnalytics(pluginConf);
        setupAnswers(pluginConf);
        setupGameAnalytics(pluginConf);

        configureScreenTrackingTriggers(pluginConf);
        // Observers are added last, so events arriving after setup find the tracker list already
        // filled.
        observeEvents();
    }

    private void setupAdjust(PluginConfiguration pluginConf) {
        if (pluginConf.getAttributes().containsKey("adjust")) {
            try {
                String adjustConfigString = (String) pluginConf.getAttributes().get("adjust");
                JSONObject adjustJsonConf = new JSONObject(adjustConfigString);
                // getBoolean throws JSONException when "enabled" is missing or not a boolean. That
                // is caught below and leaves Adjust off.
                if (adjustJsonConf.getBoolean("enabled")) {

                    Context appContext = AppEngine.instance().getApplicationContext();
                    ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                    // The app token comes from the manifest meta-data, not from the JSON. A
                    // manifest without meta-data gives a null bundle, which is treated like a
                    // missing token.
                    String adjustToken = appInfo.metaData == null ? null : (String) appInfo.metaData.get("AdjustToken");

                    if (adjustToken == null || adjustToken.isEmpty()) {
                        logger.error("The configuration says to enable Adjust, but no app token was defined; skipping Adjust setup");
                        logger.debug("Adjust: DISABLED");
                        return;
                    }

                    // getString throws when "environment" is absent, so the production fallback
                    // applies when the value is an empty string.
                    String environment = adjustJsonConf.getString("environment");
                    if (environment == null || environment.isEmpty()) {
                        environment = "production";
                        logger.warn("Adjust: environment not defined, using PRODUCTION");
                    }

                    Map<String, String> eventTokensDictionary = new HashMap<>();
                    // Optional object mapping event names to Adjust event tokens, copied entry by
                    // entry. A missing or non-object value leaves the map empty, which only
                    // produces a warning.
                    JSONObject eventTokensJSON = adjustJsonConf.optJSONObject("eventTokens");
                    if (eventTokensJSON != null) {
                        for (Iterator<String> iter = eventTokensJSON.keys(); iter.hasNext(); ) {
                            String key = iter.next();
                            String value = eventTokensJSON.getString(key);
                            eventTokensDictionary.put(key, value);
                        }
                    }
                    if (eventTokensDictionary.isEmpty()) logger.warn("Adjust is enabled, but event tokens weren't defined.");

                    logger.debug("Adjust: ENABLED");
                    // Reached only after the token check has passed and the environment is set.
                    trackers.add(new AdjustTracker(adjustToken, environment, eventTokensDictionary));

                } else {
                    logger.debug("Adjust: DISABLED");
                }
            } catch (JSONException exception) {
                logger.error(exception, "Adjust setup - JSON Config error: %s", exception.getMessage());
                logger.debug("Adjust: DISABLED");
            } catch (PackageManager.NameNotFoundException exception) {
                // Thrown when the package manager cannot find this app's own package name.
                logger.error(exception, "Adjust setup - AdjustToken string not found at Android Manifest");
            }
        } else {
            logger.debug("Adjust: DISABLED");
        }
    }

    private void setupFirebase(PluginConfiguration pluginConf) {
        if (pluginConf.getAttributes().containsKey("firebase")) {
            try {
                String firebaseConfigString = (String) pluginConf.getAttributes().get("firebase");
                JSONObject firebaseJsonConf = new JSONObject(firebaseConfigString);
                if (firebaseJsonConf.getBoolean("enabled")) {

                    logger.debug("Firebase Analytics: ENABLED");
                    // Firebase needs no key from the manifest, so the flag alone decides.
                    trackers.add(new FirebaseTracker());

                } else {
                    logger.debug("Firebase Analytics: DISABLED");
                }
            } catch (JSONException exception) {
                logger.error(exception, "Firebase setup - JSON Config error: %s", exception.getMessage());
                logger.debug("Firebase Analytics: DISABLED");
            }
        } else {
            logger.debug("Firebase Analytics: DISABLED");
        }
    }


    private void setupGoogleAnalytics(PluginConfiguration pluginConf) {
        if (pluginConf.getAttributes().containsKey("googleanalytics")) {
            try {
                String googleConfigString = (String) pluginConf.getAttributes().get("googleanalytics");
                JSONObject gaJsonConf = new JSONObject(googleConfigString);
                if (gaJsonConf.getBoolean("enabled")) {

                    Context appContext = AppEngine.instance().getApplicationContext();
                    ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                    // The tracker id is read from manifest meta-data, with a missing bundle
                    // treated as no id.
                    String trackerId = appInfo.metaData == null ? null : (String) appInfo.metaData.get("GoogleAnalyticsTrackerId");

                    if (trackerId == null || trackerId.isEmpty()) {
                        logger.error("The configuration says to enable Google Analytics, but no tracker id was defined; skipping Google Analytics setup");
                        logger.debug("Google Analytics: DISABLED");
                        return;
                    }

                    trackers.add(new GoogleAnalyticsTracker(trackerId));

                    logger.debug("Google Analytics: ENABLED");
                } else {
                    logger.debug("Google Analytics: DISABLED");
                }

            } catch (JSONException exception) {
                logger.error(exception, "Google Analytics setup - JSON Config error: %s", exception.getMessage());
                logger.debug("Google Analytics: DISABLED");
            } catch (PackageManager.NameNotFoundException exception) {
                logger.error(exception, "Google Analytics setup - GoogleAnalyticsTrackerId string not found at Android Manifest");
            }
        } else {
            logger.debug("Google Analytics: DISABLED");
        }
    }

    private void setupAnswers(PluginConfiguration pluginConf) {
        if (pluginConf.getAttributes().containsKey("answers")) {
            String answersConfigString = (String) pluginConf.getAttributes().get("answers");
            try {
                JSONObject answersJsonConf = new JSONObject(answersConfigString);
                if (answersJsonConf.getBoolean("enabled")) {
                    // Like Firebase, Answers is enabled by the flag alone.
                    trackers.add(new AnswersTracker());
                    logger.debug("Answers: ENABLED");
                } else {
                    logger.debug("Answers: DISABLED");
                }
            } catch (JSONException exception) {
                logger.error(exception, "Answers setup - JSON Config error: %s", exception.getMessage());
            }
        } else {
            logger.debug("Answers: DISABLED");
        }
    }

    private void setupGameAnalytics(PluginConfiguration pluginConf) {
        if (pluginConf.getAttributes().containsKey("gameanalytics")) {
            // The string is stored before the attempt. With no Activity yet, the attempt returns
            // early and the lifecycle callbacks retry it later.
            gameAnalyticsConfigurationString = (String) pluginConf.getAttributes().get("gameanalytics");
            tryToInitializeGameAnalyticsTracker(gameAnalyticsConfigurationString);
        } else {
            logger.debug("GameAnalytics: DISABLED");
        }
    }

    /**
     * Expects a JSON array of objects with a required "trigger" and an optional "screenName", for
     * example [{"trigger":"open_shop","screenName":"Shop"},{"trigger":"menu"}], which maps "menu"
     * to a screen named "menu".
     */
    private void configureScreenTrackingTriggers(PluginConfiguration pluginConf) {
        if (pluginConf.getAttributes().containsKey("screenTrackingTriggers")) {
            String screenTrackingStrings = (String) pluginConf.getAttributes().get("screenTrackingTriggers");
            try {
                JSONArray jsonArray = new JSONArray(screenTrackingStrings);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject screenTrackingObject = jsonArray.getJSONObject(i);

                    String triggerName = screenTrackingObject.getString("trigger");
                    Map<String, String> screenTracking = new HashMap<>();
                    screenTracking.put("trigger", triggerName);

                    // The map is stored before "screenName" is added. Because it is the same
                    // object, the later put is still visible through screenTrackingTriggers.
                    screenTrackingTriggers.put(triggerName, screenTracking);

                    // screenName is optional; the trigger name is used as screen name when it is missing
                    if (!screenTrackingObject.isNull("screenName"))
                        screenTracking.put("screenName", screenTrackingObject.getString("screenName"));

                }
            } catch (JSONException exception) {
                // An invalid entry stops the loop, but the entries parsed before it stay
                // registered.
                logger.error(exception, "Screen tracking triggers section contains errors (JSON) - error: %s", exception.getMessage());
            }

        }
    }

    private void observeEvents() {
        // Subscribes to eight advertising events plus the one-shot remote-attributes event. All of
        // them arrive in notifyEvent.
        EventDispatcher eventDispatcher = EventDispatcher.getInstance();
        eventDispatcher.addObserver("AdvertisingEvent_Click", this);
        eventDispatcher.addObserver("AdvertisingEvent_Impression", this);
        eventDispatcher.addObserver("AdvertisingEvent_ImpressionMiss", this);
        eventDispatcher.addObserver("AdvertisingEvent_RequestTimeout", this);
        eventDispatcher.addObserver("AdvertisingEvent_RewardedVideoStart", this);
        eventDispatcher.addObserver("AdvertisingEvent_RewardedVideoEnd", this);
        eventDispatcher.addObserver("AdvertisingEvent_RewardedVideoQuit", this);
        eventDispatcher.addObserver("AdvertisingEvent_RewardedVideoClick", this);
        eventDispatcher.addObserver("AppEngineEvent_RemoteAttributesAvailable", this);
    }

    @Override
    public ArrayList<Trigger> getDefaultTriggers() {
        // An empty list means this plugin declares no triggers of its own.
        return new ArrayList<>(0);
    }

    @Override
    public PluginExecutionResult act(Trigger trigger, Map<String, Object> parameters) {
        // A map under this plugin's identifier selects the event and returns early. Without it, a
        // configured screen trigger sends a screen view, and the default event at the end is sent
        // as well.
        if (parameters != null && parameters.containsKey(getIdentifier())) {

            Map<String, Object> param = (Map<String, Object>) parameters.get(getIdentifier());

            // The key is present but its value is null, so a default event with empty params is
            // sent under the trigger name.
            if (param == null) {
                trackDefaultEvent(trigger.getName(), new HashMap<String, Object>());
                return PluginExecutionResult.ExecutionFinished;
            }

            String triggerMappedEventName = trigger.getName();
            if (param.containsKey(ABConstants.AnalyticsParamsEventName)) {
                // remove changes the caller's map, so the custom args are not forwarded. For
                // example, {analytics_event_name:"buy", event_type:"revenue", value:1.99} becomes
                // trackRevenueEvent("buy", {value:1.99}).
                triggerMappedEventName = (String) param.remove(ABConstants.AnalyticsParamsEventName);
            }

            String eventType = (String) param.remove(ABConstants.AnalyticsParamsEventType);

            if (eventType == null) {
                trackDefaultEvent(triggerMappedEventName, param);
            } else if (eventType.equals(ABConstants.AnalyticsEventTypeResource)) {
                trackResourceEvent(triggerMappedEventName, param);
            } else if (eventType.equals(ABConstants.AnalyticsEventTypeRevenue)) {
                trackRevenueEvent(triggerMappedEventName, param);
            } else if (eventType.equals(ABConstants.AnalyticsEventTypeDeviceTokenReceived)) {
                trackDeviceTokenReceived(triggerMappedEventName, param);
            } else {
                trackDefaultEvent(triggerMappedEventName, param);
            }

            logger.verbose("Act method call for plugin %s with trigger name: %s", getIdentifier(), trigger.getName());
            return PluginExecutionResult.ExecutionFinished;
        } else {
            if (screenTrackingTriggers.containsKey(trigger.getName())) {
                Map<String, String> screenTracking = screenTrackingTriggers.get(trigger.getName());
                // Without "screenName", the trigger name itself is the screen name.
                String screenName = screenTracking.containsKey("screenName") ? screenTracking.get("screenName") : trigger.getName();
                trackScreen(screenName);
            }
        }

        // Reached only when no parameters were given for this plugin, including after a screen
        // view.
        trackDefaultEvent(trigger.getName(), new HashMap<String, Object>());
        return PluginExecutionResult.ExecutionFinished;
    }

    /**
     * This and the next four helpers pass the call to each tracker in list order.
     */
    private void trackDefaultEvent(String eventName, Map<String, Object> eventParams) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.trackDefaultEvent(eventName, eventParams);
        }
    }

    private void trackResourceEvent(String eventName, Map<String, Object> eventParams) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.trackResourceEvent(eventName, eventParams);
        }
    }

    private void trackRevenueEvent(String eventName, Map<String, Object> eventParams) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.trackRevenueEvent(eventName, eventParams);
        }
    }

    private void trackDeviceTokenReceived(String eventName, Map<String, Object> eventParams) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.trackDeviceTokenReceived(eventName, eventParams);
        }
    }

    private void trackScreen(String screenName) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.trackScreen(screenName);
        }
    }

    @Override
    public void notifyEvent(Event event) {
        if (event.getType().equals("AppEngineEvent_RemoteAttributesAvailable")) {
            // Removing the observer first makes the keep-alive setup run only for the first
            // remote-attributes event.
            EventDispatcher.getInstance().removeObserver("AppEngineEvent_RemoteAttributesAvailable", this);
            Integer keepAliveIntervalValue = AppEngine.instance().getRemoteAttributes().getIntValue("KEEP_ALIVE_INTERVAL");
            // A missing value passes 0. KeepAlive turns any value of 0 or less into its 25-minute
            // default.
            if (keepAliveIntervalValue == null) {
                logger.debug("Keep alive is not set on Remote Attributes, will use default interval of 25 minutes");
                initializeKeepAliveOnTrackers(0); // Using default KeepAlive interval
            } else if (keepAliveIntervalValue == -1) {
                logger.debug("Keep alive is disabled on Remote Attributes and will not be sent to any tracker");
            } else {
                logger.debug(String.format("Keep alive is set to %d minutes according to Remote Attributes", keepAliveIntervalValue));
                initializeKeepAliveOnTrackers(keepAliveIntervalValue);
            }
            return;
        }

        // Stays empty for any type without a case, and the event is still sent.
        String eventName = "";
        switch (event.getType()) {
            case "AdvertisingEvent_Impression":
                // For example, ad_format "banner" gives "impression_banner", and a missing
                // ad_format gives "impression_UNKNOWN_FORMAT".
                eventName = "impression_" + getAdFormatEventName(event);
                break;
            case "AdvertisingEvent_Click":
                eventName = "click_" + getAdFormatEventName(event);
                break;
            case "AdvertisingEvent_ImpressionMiss":
                eventName = "impression_miss";
                break;
            case "AdvertisingEvent_RequestTimeout":
                eventName = "request_timeout";
                break;
            case "AdvertisingEvent_RewardedVideoStart":
                eventName = "rewarded_video_start";
                break;
            case "AdvertisingEvent_RewardedVideoEnd":
                eventName = "rewarded_video_end";
                break;
            case "AdvertisingEvent_RewardedVideoQuit":
                eventName = "rewarded_video_quit";
                break;
            case "AdvertisingEvent_RewardedVideoClick":
                eventName = "rewarded_video_click";
                break;
        }

        logger.debug("Tracking default event with eventName: %s", eventName);
        // The event's attributes are passed to the trackers unchanged as params.
        trackDefaultEvent(eventName, event.getAttributes());
    }

    private String getAdFormatEventName(Event event) {
        String eventName = "";
        if (event.getAttributes().containsKey("ad_format")) {
            // String concatenation uses the value's string form, so a null value produces "null".
            eventName += event.getAttributes().get("ad_format");
        } else {
            eventName += "UNKNOWN_FORMAT";
        }
        return eventName;
    }

//---- ACTIVITY LIFECYCLE METHODS --------------------------------------------------------------------------

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only the first Activity is kept, until it is destroyed.
        if (currentActivity == null) {
            setCurrentActivityAndCheckGameAnalyticsConfiguration(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compared by identity. Clearing it lets the next created or reactivated Activity take its
        // place.
        if (activity == currentActivity) {
            currentActivity = null;
        }
    }

    @Override
    public void applicationDidEnterBackground(Activity activity) {
        // Going to the background only logs; trackers are not told.
        logger.verbose("Application did enter background for %s", getIdentifier());
    }

    @Override
    public void applicationDidBecomeActive(Activity activity) {
        // A second route for getting an Activity, for when none was captured at creation or the
        // kept one was destroyed.
        if (currentActivity == null) {
            setCurrentActivityAndCheckGameAnalyticsConfiguration(activity);
        }
        logger.verbose("Application did become active for %s", getIdentifier());
    }

    private void initializeKeepAliveOnTrackers(Integer intervalInMinutes) {
        for (AnalyticsTracker tracker : trackers) {
            // The Integer is unboxed here, so callers must not pass null.
            tracker.initializeKeepAlive(intervalInMinutes);
        }
    }

    private void setCurrentActivityAndCheckGameAnalyticsConfiguration(Activity currentActivity) {
        this.currentActivity = currentActivity;
        // Non-null only while a GameAnalytics config is still pending, so a new Activity retries
        // the setup only in that case.
        if (gameAnalyticsConfigurationString != null) {
            tryToInitializeGameAnalyticsTracker(gameAnalyticsConfigurationString);
        }
    }

    private void tryToInitializeGameAnalyticsTracker(String gameAnalyticsConfigurationJsonString) {
        // Without an Activity the string stays pending. Otherwise it is cleared before parsing, so
        // a failing config is not retried by later Activities.
        if (currentActivity == null) {
            logger.warn("Tried to initialize GameAnalytics before having an Activity.");
            return;
        } else {
            gameAnalyticsConfigurationString = null;
        }

        try {
            JSONObject gameAnalyticsJsonConf = new JSONObject(gameAnalyticsConfigurationJsonString);
            // Read before the manifest is consulted, so a missing flag aborts through
            // JSONException before the key and secret are read.
            boolean gameAnalyticsEnabled = gameAnalyticsJsonConf.getBoolean("enabled");

            Context appContext = AppEngine.instance().getApplicationContext();
            ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            // A manifest without any meta-data gives a null bundle, read as no key and secret.
            Bundle metaData = appInfo.metaData != null ? appInfo.metaData : Bundle.EMPTY;
            String gameAnalyticsKey = (String) metaData.get("GameAnalyticsKey");
            String gameAnalyticsSecret = (String) metaData.get("GameAnalyticsSecret");

            if (gameAnalyticsEnabled) {
                // Both key and secret must be non-empty, otherwise no tracker is added.
                if (gameAnalyticsKey == null || gameAnalyticsKey.isEmpty() || gameAnalyticsSecret == null || gameAnalyticsSecret.isEmpty()) {
                    logger.error("The configuration says to enable Game Analytics, but no app key and secret was defined; skipping Game Analytics setup");
                    logger.debug("Game Analytics: DISABLED");
                } else {
                    // Both arrays are optional. When absent, null is passed to the tracker.
                    String[] availableResourceCurrencies = null;
                    String[] availableResourceItemTypes = null;

                    JSONArray availableResourceCurrenciesJSON = gameAnalyticsJsonConf.optJSONArray("availableResourceCurrencies");
                    JSONArray availableResourceItemTypesJSON = gameAnalyticsJsonConf.optJSONArray("availableResourceItemTypes");

                    if (availableResourceCurrenciesJSON != null) {
                        availableResourceCurrencies = new String[availableResourceCurrenciesJSON.length()];
                        for (int i = 0; i < availableResourceCurrencies.length; i++) {
                            // Each element is copied through optString, so ["gems","coins"]
                            // becomes {"gems","coins"}.
                            availableResourceCurrencies[i] = availableResourceCurrenciesJSON.optString(i);
                        }
                    }

                    if (availableResourceItemTypesJSON != null) {
                        availableResourceItemTypes = new String[availableResourceItemTypesJSON.length()];
                        for (int i = 0; i < availableResourceItemTypes.length; i++) {
                            availableResourceItemTypes[i] = availableResourceItemTypesJSON.optString(i);
                        }
                    }

                    // currentActivity is non-null here because of the check at the top.
                    trackers.add(new GameAnalyticsTracker(currentActivity,
                            gameAnalyticsKey, gameAnalyticsSecret, availableResourceCurrencies, availableResourceItemTypes));

                    logger.debug("GameAnalytics: ENABLED");
                }
            } else {
                logger.debug("GameAnalytics: DISABLED");
            }
        } catch (JSONException exception) {
            logger.error(exception, "GameAnalytics setup - JSON Config error: %s", exception.getMessage());
        } catch (PackageManager.NameNotFoundException exception) {
            logger.error(exception, "GameAnalytics setup - GameAnalyticsKey and GameAnalyticsSecret strings not found at Android Manifest");
        }
    }

}
