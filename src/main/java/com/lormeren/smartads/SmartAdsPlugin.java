/*
 * Connects app engine triggers to the ad system. setup reads a trigger-to-placement map from the
 * plugin attributes and subscribes to ads-ready and ads-removed events, while lifecycle callbacks
 * record the current activity that act needs before doing anything. act handles the purchase, VIP,
 * lazy-init and GDPR triggers directly. For any other trigger it looks up the trigger's placements
 * and resolves each placement's format from a map rebuilt in onAdsReady. It then positions or
 * hides a standard banner, shows an interstitial, or checks or shows a rewarded video. Outcomes go
 * out as BannerEvent_* events, including not-ready defaults when initialization, configuration or
 * a remove-ads purchase blocks an ad.
 */
package com.lormeren.smartads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.lormeren.appengine.AppEngine;
import com.lormeren.appengine.configuration.AppConfiguration;
import com.lormeren.appengine.configuration.PluginConfigurationDumper;
import com.lormeren.appengine.eventdispatcher.EventDispatcher;
import com.lormeren.appengine.eventdispatcher.IEventObserver;
import com.lormeren.appengine.eventdispatcher.events.Event;
import com.lormeren.appengine.log.Logger;
import com.lormeren.appengine.plugins.IPlugin;
import com.lormeren.appengine.plugins.PluginConfiguration;
import com.lormeren.appengine.plugins.PluginExecutionResult;
import com.lormeren.appengine.plugins.Version;
import com.lormeren.appengine.triggers.Trigger;
import com.lormeren.appengine.utils.JSONUtils;
import com.lormeren.smartads.adremote.data.Types;
import com.lormeren.smartads.adremote.model.container.AdInventory;
import com.lormeren.smartads.adtype.standard.controller.StandardController;
import com.lormeren.smartads.billing.BillingWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SmartAdsPlugin implements IPlugin, IEventObserver,
        Application.ActivityLifecycleCallbacks {

    private Logger logger = Logger.getLogger(
            "SmartAds", getClass().getName());

    private PluginConfiguration pluginConfiguration;

    /**
     * Set once an ads-removed event reports a loaded ad, or when remove-ads was already purchased
     * at ads-ready; after that, further metrics are ignored.
     */
    private boolean receivedBannerMetrics;
    /**
     * Activity from the latest resume or become-active callback; while it is null, act only logs.
     */
    private Activity currentActivity;

    /* Ad variables */
    private SmartStandardPosition STANDARD_BANNER_DEFAULT_POSITION
            = SmartStandardPosition.BOTTOM_CENTER;
    /**
     * Last-resort offsets, used when neither the trigger's placement entry nor the plugin
     * attributes give one.
     */
    private Integer STANDARD_BANNER_DEFAULT_OFFSET_X = 0;
    private Integer STANDARD_BANNER_DEFAULT_OFFSET_Y = 0;

    /**
     * Only onAdsReady sets this to true; until then act answers most triggers with not-ready
     * events.
     */
    private boolean initialized;
    /**
     * Maps each placement name to its banner format string; rebuilt on each ads-ready event.
     */
    private Map<String, String> placementTypeMap;
    /**
     * Maps a trigger name to a JSON string holding one placement object or an array of them, read
     * with keys placement, show, position, offsetX and offsetY.
     */
    private Map<String, String> triggerMap;
    /**
     * Handed to AdManager on lazy initialization as its force-onboard-banner-configurations flag.
     */
    private boolean forceOnboardConfig;
    private boolean initializedBeforeRemoteConfig;

    /**
     * Registering here needs AppEngine to already hold an application when the plugin is
     * constructed.
     */
    public SmartAdsPlugin() {
        AppEngine.instance().getApplication().registerActivityLifecycleCallbacks(this);
        this.initialized = false;
        this.placementTypeMap = new HashMap<>();
        this.triggerMap = new HashMap<>();
        this.forceOnboardConfig = false;
        this.initializedBeforeRemoteConfig = true;
    }

    public void setForceOnboardConfig(boolean forceOnboardConfig) {
        this.forceOnboardConfig = forceOnboardConfig;
    }

    @Override
    public Version getVersion() {
        // Strips a "-SNAPSHOT" suffix, so a snapshot build reports the same version as its release
        // build.
        return new Version(BuildConfig.VERSION_NAME
                .replace("-SNAPSHOT", ""));
    }

    @Override
    public String getBuildNumber() {
        return String.valueOf(BuildConfig.VERSION_CODE);
    }

    @Override
    public boolean isInitializedBeforeRemoteConfig() {
        return this.initializedBeforeRemoteConfig;
    }

    @Override
    public void setup(AppConfiguration appConfiguration) {
        // Reset on each setup, so the banner metrics state starts afresh.
        this.receivedBannerMetrics = false;

        if (appConfiguration == null) {
            throw new IllegalStateException("Cannot setup a plugin without an app configuration " +
                    "object. Check if the config json file exists and its syntax.");
        }

        EventDispatcher.getInstance().addObserver("BannerEvent_AdsReady", this);
        EventDispatcher.getInstance().addObserver("BannerEvent_AdsRemoved", this);
        this.pluginConfiguration = appConfiguration.configForPlugin(
                getIdentifier(),
                this.initializedBeforeRemoteConfig
        );

        logger.debug("Plugin configuration: %s", PluginConfigurationDumper.dump(pluginConfiguration));
        logger.debug("Plugin attributes: %s", JSONUtils.asJsonString("pluginAttributes", pluginConfiguration.getAttributes()));

        try {
            // If parsing fails or the entry is missing, triggerMap keeps its previous contents,
            // which start as an empty map.
            this.triggerMap = JSONUtils.fromJsonToMap(new JSONObject((String) pluginConfiguration.getAttributes().get("triggerPlacementMap")));
        } catch (JSONException | NullPointerException e) {
            logger.debug("Plugin configuration json bad format.");
        }
    }

    @Override
    public PluginExecutionResult act(Trigger trigger, Map<String, Object> parameters) {
        // Any exception in the handling below, such as a non-numeric offset or a mistyped
        // parameter, is caught by the outer handler and logged, and the call still returns
        // ExecutionFinished.
        try {
            if (this.currentActivity != null) {
                AdManager.createInstance(currentActivity);
                final AdManager adManager = AdManager.instance();

                // These four triggers are checked before the initialized flag, so purchases, VIP
                // status and lazy initialization work before ads are ready.
                if ("RestorePurchases".equalsIgnoreCase(trigger.getName())) {
                    adManager.restorePurchases();
                    return PluginExecutionResult.ExecutionFinished;
                }
                if ("PurchaseRemoveAds".equalsIgnoreCase(trigger.getName())) {
                    adManager.purchaseRemoveAds();
                    return PluginExecutionResult.ExecutionFinished;
                }
                if ("RegisterPlayerVipStatus".equalsIgnoreCase(trigger.getName())) {
                    boolean vipStatus = this.retrieveBoolValue(
                            parameters, "status", false);

                    adManager.registerPlayerVipStatus(vipStatus);

                    logger.verbose("Registering Player Vip Status - [status = %s]", vipStatus);

                    return PluginExecutionResult.ExecutionFinished;
                }
                if ("AdvertisingEvent_LazyInitialize".equalsIgnoreCase(trigger.getName())) {
                    actAdvertisingEventLazyInitialize(adManager, parameters);
                    return PluginExecutionResult.ExecutionFinished;
                }
                // Before ads are ready, every other trigger gets not-ready default events that
                // carry its name.
                if (!this.initialized) {
                    actNotInitialized(trigger.getName());
                    return PluginExecutionResult.ExecutionFinished;
                }

                // Accepted only after initialization; it stores both consent flags and then pushes
                // them to the providers.
                if ("UpdateGDPRConsent".equalsIgnoreCase(trigger.getName())) {
                    setupGDPRConsent(adManager, parameters);
                    adManager.updateProvidersGDPRConsent();

                    return PluginExecutionResult.ExecutionFinished;
                }

                if (this.placementTypeMap == null) {
                    logger.debug("Act - SmartAds initialization not complete yet, returning");
                    return PluginExecutionResult.ExecutionFinished;
                }

                // A trigger with no entry, or whose entry parses to null, is ignored without
                // posting any event.
                if (this.triggerMap.get(trigger.getName()) == null
                        || new JSONTokener(this.triggerMap.get(trigger.getName())).nextValue() == null) {
                    logger.debug("Act - The trigger %s is not associated with any SmartAds " +
                                    "placements",
                            trigger.getName());
                    return PluginExecutionResult.ExecutionFinished;
                }

                // The trigger maps either to an array of placements or to a single placement object
                try {
                    // An entry holding a single object fails this cast, and the catch below
                    // handles it as one placement. An exception thrown while handling an array
                    // element also lands there; the cast to JSONObject then fails and the outer
                    // handler logs it. Example: [{"placement":"a"},{"placement":"b"}] runs
                    // handlePlacementMap twice, and {"placement":"a"} runs it once.
                    JSONArray trigPlacementMapArray = (JSONArray) new JSONTokener(
                            this.triggerMap.get(trigger.getName())).nextValue();
                    for (int x = 0; x < trigPlacementMapArray.length(); x++) {
                        Map<String, String> placementMap = JSONUtils.fromJsonToMap(trigPlacementMapArray.getJSONObject(x));
                        handlePlacementMap(placementMap, trigger, parameters);
                    }
                } catch (Exception e) {
                    Map<String, String> placementMap = JSONUtils.fromJsonToMap(
                            (JSONObject) new JSONTokener(this.triggerMap.get(trigger.getName())).nextValue());
                    handlePlacementMap(placementMap, trigger, parameters);
                }


            } else {
                logger.debug("Act - Smartads plugin needs the Activity reference.");
            }
        } catch (Exception e) {
            logger.debug(e.getMessage());
            logger.info("Act - method call for plugin %s with trigger name: %s",
                    getIdentifier(), trigger.getName());
        }

        return PluginExecutionResult.ExecutionFinished;
    }

    /**
     * Missing values default to false, so a trigger without a smartads map clears both GDPR flags.
     */
    private void setupGDPRConsent(AdManager adManager, Map<String, Object> parameters) {
        boolean needsGDPRConsent = this.retrieveBoolValue(parameters, "needsGDPRConsent", false);
        adManager.setNeedsGDPRConsent(needsGDPRConsent);

        boolean hasGDPRConsent = this.retrieveBoolValue(parameters, "hasGDPRConsent", false);
        adManager.setHasGDPRConsent(hasGDPRConsent);
    }

    /**
     * Posts the same three default events as an unresolvable placement, but with no adPlacement.
     */
    private void actNotInitialized(String triggerName) {
        logger.debug("Act - SmartAds initialization not finished, returning");

        Map<String, Object> defaultResult = new HashMap<>();
        defaultResult.put("triggerName", triggerName);
        defaultResult.put("isAdReady", false);
        this.postSomeDefaultEvent(defaultResult);
    }

    /**
     * Will perform initialization, if needed
     */
    private void actAdvertisingEventLazyInitialize(
            AdManager adManager, Map<String, Object> parameters
    ) {

        // initialized becomes true only later, when the ads-ready event arrives, so another
        // lazy-init trigger before then calls start again.
        if (initialized) {
            logger.debug("Act - SmartAds already initialized, returning");
        } else {
            setupGDPRConsent(adManager, parameters);
            adManager.setForceOnboardBannerConfigurations(this.forceOnboardConfig);
            adManager.start();
        }
    }

    /**
     * Will notify whether the placement with that trigger has a rewarded video to show or not
     */
    private void actCheckRewardedVideo(AdManager adManager, String triggerName, String placementName) {
        logger.verbose("SmartAdsPlugin | actCheckRewardedVideo called");

        // Only reports availability; nothing is shown, and the event is posted with the plugin as
        // dispatching object.
        boolean hasRewardedVideo = adManager.hasRewardedVideoAvailable(placementName);

        Map<String, Object> params = new HashMap<>();
        params.put("triggerName", triggerName);
        params.put("hasRewardedVideoAvailable", hasRewardedVideo);
        logger.debug("%s - Sending event: %s - [trigger = %s] [parameters = %s]", "CheckRewardedVideoAvailable",
                "BannerEvent_RewardedVideoCheckAdAvailable", triggerName, params);
        EventDispatcher.getInstance().postEvent("BannerEvent_RewardedVideoCheckAdAvailable", this, params);

    }

    private void handlePlacementMap(
            Map<String, String> placementMap, Trigger trigger, Map<String, Object> parameters
    ) {
        // Checks run in this order: missing placement, remove-ads purchase, unknown placement.
        // Each posts the not-ready defaults and stops, and only the purchase case adds
        // adPlacement.
        String trigPlacement = placementMap.get("placement");
        Map<String, Object> defaultResult = new HashMap<>();
        defaultResult.put("triggerName", trigger.getName());
        defaultResult.put("isAdReady", false);

        if (trigPlacement == null || "".equals(trigPlacement)) {
            logger.error("Invalid placements data for trigger %s : %s", trigger.getName(), placementMap);
            this.postSomeDefaultEvent(defaultResult);

            return;
        }

        AdManager adManager = AdManager.instance();

        // After a remove-ads purchase, every placement of any format is answered as not ready
        // without touching the ad.
        if (adManager.removeAdsPurchased()) {
            defaultResult.put("adPlacement", trigPlacement);
            this.postSomeDefaultEvent(defaultResult);

            return;
        }

        String placementType = placementTypeMap.get(trigPlacement);
        logger.debug("Trigger name: %s, placements: %s, ad type: %s",
                trigger.getName(), trigPlacement, placementType);

        if (placementType == null) {
            logger.error("The placement was mapped in app engine config but it is disabled in smartads config");
            this.postSomeDefaultEvent(defaultResult);

            return;
        }

        // A format string that matches none of the three branches is dropped without any event.
        if (Types.BannerFormat.STANDARD.getValue().equals(placementType)) {
            handleStandardPlacementMap(placementMap, trigPlacement, parameters);
        } else if (Types.BannerFormat.FULLSCREEN.getValue().equals(placementType)) {
            handleFullscreenPlacementMap(trigPlacement, trigger, parameters);
        } else if (Types.BannerFormat.REWARDED_VIDEO.getValue().equals(placementType)) {
            handleRewardedPlacementMap(trigPlacement, trigger, parameters);
        }
    }

    /**
     * A single default result answers any kind of request a listener made: general result,
     * rewarded result and rewarded availability. hasRewardedVideoAvailable is put into the map
     * only after the first two posts.
     */
    private void postSomeDefaultEvent(Map<String, Object> defaultResult) {
        EventDispatcher.getInstance().postEvent("BannerEvent_AdsResult", defaultResult, defaultResult);
        EventDispatcher.getInstance().postEvent(
                "BannerEvent_RewardedVideoAdsResult", defaultResult, defaultResult);

        defaultResult.put("hasRewardedVideoAvailable", false);
        EventDispatcher.getInstance().postEvent(
                "BannerEvent_RewardedVideoCheckAdAvailable", defaultResult, defaultResult);
    }

    /**
     * STANDARD BANNER ACT
     */
    private void handleStandardPlacementMap(Map<String, String> placementMap, String trigPlacement, Map<String, Object> parameters) {
        AdManager adManager = AdManager.instance();
        StandardController smartAd = adManager.getAds().getStandard(trigPlacement);

        // A missing standard ad is logged, but unlike the other failures it posts no event.
        if (smartAd == null) {
            logger.error("Ad instance cannot be null");
            return;
        }

        // Boolean.valueOf gives true only for "true" in any case, so "yes" or "1" hides the
        // banner, while an absent key shows it.
        boolean showAd = (placementMap.get("show") != null) ?
                Boolean.valueOf(placementMap.get("show")) : true;

        logger.debug("showAd: %s", showAd);

        if (showAd) {
            // Each setting takes the first non-null of the placement entry, the plugin attribute
            // and the built-in default; with no position anywhere this yields "BOTTOM_CENTER". An
            // unrecognized position name turns into null through stringToBannerPosition.
            SmartStandardPosition position = this.stringToBannerPosition(getNotNullValue(
                    placementMap.get("position"),
                    (String) this.pluginConfiguration.getAttributes().get("standardBannerDefaultPosition"),
                    this.STANDARD_BANNER_DEFAULT_POSITION.toString()));

            // A non-numeric offset string makes Integer.valueOf throw NumberFormatException, which
            // act's outer catch logs, before any setter on the banner runs.
            int offsetX = Integer.valueOf(getNotNullValue(
                    placementMap.get("offsetX"),
                    (String) this.pluginConfiguration.getAttributes().get("standardBannerDefaultOffsetX"),
                    String.valueOf(this.STANDARD_BANNER_DEFAULT_OFFSET_X)));

            int offsetY = Integer.valueOf(getNotNullValue(
                    placementMap.get("offsetY"),
                    (String) this.pluginConfiguration.getAttributes().get("standardBannerDefaultOffsetY"),
                    String.valueOf(this.STANDARD_BANNER_DEFAULT_OFFSET_Y)));

            smartAd.setPositionConstraint(position);
            smartAd.setOffset(offsetX, offsetY);
            smartAd.enable();
        } else {
            smartAd.disable();
        }
    }


    /**
     * FULLSCREEN ADS ACT
     */
    private void handleFullscreenPlacementMap(String trigPlacement, Trigger trigger,
                                              Map<String, Object> parameters) {
        AdManager adManager = AdManager.instance();

        // Success and failure both post BannerEvent_AdsResult; failure also posts a
        // not-ready-to-show event with the same map.
        boolean showSuccess = adManager.tryToShowInterstitial(trigPlacement, trigger.getName());

        Map<String, Object> defaultResult = new HashMap<>();
        defaultResult.put("adPlacement", trigPlacement);
        defaultResult.put("triggerName", trigger.getName());
        defaultResult.put("isAdReady", showSuccess);
        EventDispatcher.getInstance().postEvent("BannerEvent_AdsResult", this, defaultResult);

        if (!showSuccess) {
            logger.debug("Can't show Interstitial [placement = %s]", trigPlacement);
            EventDispatcher.getInstance().postEvent("BannerEvent_FullscreenAdNotReadyToShow", this, defaultResult);
        }
    }

    /**
     * REWARDED ADS ACT
     */
    private void handleRewardedPlacementMap(String trigPlacement, Trigger trigger,
                                            Map<String, Object> parameters) {
        logger.verbose("Handle rewarded placement");
        AdManager adManager = AdManager.instance();

        // The CheckRewardedVideoAvailable trigger only queries availability; any other trigger
        // tries to show.
        if ("CheckRewardedVideoAvailable".equalsIgnoreCase(trigger.getName())) {
            actCheckRewardedVideo(adManager, trigger.getName(), trigPlacement);
        } else {
            // click_source is optional; when it is absent it stays out of the event map.
            String clickSource = this.retrieveStringValue(parameters, "click_source", null);

            // The result event is posted before the present-screen event and the show call, and
            // those two run only when a video is ready.
            boolean hasRewardedVideo = adManager.setTriggerIfRewardedReady(trigPlacement, trigger.getName());
            Map<String, Object> extraMap = generateRewardedExtraMap(hasRewardedVideo, trigPlacement, trigger, clickSource);
            EventDispatcher.getInstance().postEvent("BannerEvent_AdsResult", this, extraMap);

            if (hasRewardedVideo) {
                logger.debug("show [placement = %s]", trigPlacement);
                EventDispatcher.getInstance().postEvent("BannerEvent_OnPresentScreen", this, extraMap);
                adManager.showRewarded(trigPlacement, clickSource);
            }
        }
    }

    private Map<String, Object> generateRewardedExtraMap(boolean isRewardedReady,
                                                         String trigPlacement,
                                                         Trigger trigger, String clickSource) {
        String triggerName = trigger.getName();
        Map<String, Object> defaultResult = new HashMap<>();
        defaultResult.put("adPlacement", trigPlacement);
        defaultResult.put("triggerName", triggerName);
        defaultResult.put("isAdReady", isRewardedReady);

        if (clickSource != null) {
            defaultResult.put("click_source", clickSource);
        }

        return defaultResult;
    }

    /**
     * Reads key from the nested "smartads" map in the trigger parameters. String values compare
     * case-insensitively, so "TRUE" gives true and "yes" gives false, while other values are cast
     * to Boolean and a number makes the cast throw. With no smartads map the default comes back
     * quietly; with a missing key an error is logged first.
     */
    private boolean retrieveBoolValue(Map<String, Object> parameters, String key, boolean defaultValue) {
        if (!parameters.containsKey("smartads"))
            return defaultValue;

        Map<String, Object> smartAdsMap = (Map<String, Object>) parameters.get("smartads");
        if (smartAdsMap.containsKey(key)) {
            Object value = smartAdsMap.get(key);
            if (value instanceof String)
                return Boolean.parseBoolean(((String) value).toLowerCase());
            else
                return (Boolean) value;
        }

        logger.error("Trigger attribute '%s' not found!", key);
        return defaultValue;
    }

    /**
     * Same lookup as retrieveBoolValue, but the value is cast to String, so a non-string value
     * makes the cast throw.
     */
    private String retrieveStringValue(Map<String, Object> parameters, String key, String defaultValue) {
        if (!parameters.containsKey("smartads"))
            return defaultValue;

        Map<String, Object> smartAdsMap = (Map<String, Object>) parameters.get("smartads");
        if (smartAdsMap.containsKey(key)) {
            return (String) smartAdsMap.get(key);
        }

        logger.error("Trigger attribute '%s' not found!", key);
        return defaultValue;
    }

    /**
     * Returns the first non-null argument, or null if all are null; an empty string counts as
     * present.
     */
    private String getNotNullValue(String... values) {
        for (String value : values) {
            if (value != null) {
                return value;
            }
        }

        return null;
    }

    /**
     * Returns null when the name is null or matches no constant, because valueOf's exception is
     * swallowed.
     */
    private SmartStandardPosition stringToBannerPosition(String bannerPositionOption) {
        SmartStandardPosition bannerPosition = null;
        try {
            bannerPosition = SmartStandardPosition.valueOf(bannerPositionOption);
        } catch (Exception e) {
        }

        return bannerPosition;
    }

    /**
     * The map is filled from the inventory's three maps in order, so a name present in more than
     * one ends up with the last format: rewarded over fullscreen over standard.
     */
    private void onAdsReady() {
        this.initialized = true;
        this.placementTypeMap.clear();

        AdManager adManager = AdManager.instance();
        AdInventory adInventory = adManager.getAds();


        for (String placementName : adInventory.getStandardMap().keySet()) {
            placementTypeMap.put(placementName, Types.BannerFormat.STANDARD.getValue());
        }

        for (String placementName : adInventory.getInterstitialMap().keySet()) {
            placementTypeMap.put(placementName, Types.BannerFormat.FULLSCREEN.getValue());
        }

        for (String placementName : adInventory.getRewardedMap().keySet()) {
            placementTypeMap.put(placementName, Types.BannerFormat.REWARDED_VIDEO.getValue());
        }

        // A remove-ads purchase already made counts as metrics received.
        if (adManager.removeAdsPurchased()) {
            this.receivedBannerMetrics = true;
        }
    }

    private void onBannerMetrics(HashMap<String, Object> metrics) {
        if (this.receivedBannerMetrics) {
            return;
        }

        // Expects a non-null Boolean under "ad"; a false value leaves the flag unset, so a later
        // event can still set it.
        boolean adLoaded = (Boolean) metrics.get("ad");
        if (adLoaded) {
            this.receivedBannerMetrics = true;
        }
    }

    @Override
    public void applicationDidEnterBackground(Activity activity) {
        logger.verbose("Application did enter background");

        // AdManager may not exist yet; the inventory is paused only once the manager is created
        // and initialized.
        AdManager adManager = AdManager.instance();
        if (adManager != null && adManager.isInitialized()) {
            adManager.getAds().pause();
        }
    }

    @Override
    public void applicationDidBecomeActive(Activity activity) {
        logger.verbose("Application did become active");
        // The activity is recorded even when ads are not started, so act can run afterwards.
        this.currentActivity = activity;

        AdManager adManager = AdManager.instance();
        if (adManager != null && adManager.isInitialized()) {
            adManager.getAds().resume();
        }
    }

    @Override
    public ArrayList<Trigger> getDefaultTriggers() {
        // Only these five control triggers are listed; triggers named in the trigger map are not.
        ArrayList<Trigger> triggers = new ArrayList<Trigger>(0);
        triggers.add(new Trigger("AdvertisingEvent_LazyInitialize"));
        triggers.add(new Trigger("RestorePurchases"));
        triggers.add(new Trigger("PurchaseRemoveAds"));
        triggers.add(new Trigger("RegisterPlayerVipStatus"));
        triggers.add(new Trigger("UpdateGDPRConsent"));

        return triggers;
    }

    @Override
    public String getIdentifier() {
        return "smartads";
    }

    @Override
    public String getName() {
        return "SmartAds";
    }

    @Override
    public int getInitializationPriority() {
        return 10000;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityResumed(final Activity activity) {
        // Recorded before the check, so act works on the next trigger even if AdManager does not
        // exist yet.
        this.currentActivity = activity;

        final AdManager adManager = AdManager.instance();
        if (adManager != null && adManager.isInitialized()) {
            // A no-argument Handler binds to the calling thread's looper. The activity is handed
            // to the manager captured at resume time 100 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    logger.verbose("Setting activity: %s", activity);
                    adManager.setActivity(activity);
                }
            }, 100);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void notifyEvent(Event event) {
        // Only the two event types registered in setup are handled; others are ignored.
        switch (event.getType()) {
            case "BannerEvent_AdsReady":
                this.onAdsReady();
                break;
            case "BannerEvent_AdsRemoved":
                // The dispatching object of an ads-removed event is expected to be a HashMap of
                // metrics.
                this.onBannerMetrics((HashMap<String, Object>) event.getDispatchingObject());
                break;
            default:
                break;
        }
    }


    /**
     * Static, so it can be called without a plugin instance; it calls createInstance with the
     * given context before reading the purchase flag.
     */
    public static boolean isRemoveAdsPurchased(Context context) {
        BillingWrapper.createInstance(context);
        return BillingWrapper.removeAdsPurchased();
    }
}
