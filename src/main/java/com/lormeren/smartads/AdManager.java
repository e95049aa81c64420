package com.lormeren.smartads;

import android.app.Activity;
import android.os.AsyncTask;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.chartboost.sdk.Chartboost;
import com.lormeren.appengine.eventdispatcher.EventDispatcher;
import com.lormeren.appengine.info.ApplicationInfo;
import com.lormeren.appengine.log.Logger;
import com.lormeren.connectreachability.ConnectReachability;
import com.lormeren.smartads.adremote.AdRemoteManager;
import com.lormeren.smartads.adremote.data.BannerConfigurationData;
import com.lormeren.smartads.adremote.data.TagValueData;
import com.lormeren.smartads.adremote.model.AdModel;
import com.lormeren.smartads.adremote.model.AdModelFactory;
import com.lormeren.smartads.adremote.model.BannerDefinitions;
import com.lormeren.smartads.adremote.model.container.AdInventory;
import com.lormeren.smartads.adtype.interstitial.InterstitialController;
import com.lormeren.smartads.adtype.rewarded.RewardedController;
import com.lormeren.smartads.adtype.standard.controller.CachedStandardController;
import com.lormeren.smartads.adtype.standard.controller.NoCacheStandardController;
import com.lormeren.smartads.adtype.standard.controller.StandardController;
import com.lormeren.smartads.billing.BillingWrapper;
import com.lormeren.smartads.helper.SmartAdsInformationHelper;
import com.ironsource.mediationsdk.IronSource;
import com.mopub.common.MoPub;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.warren.Vungle;

import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * Core class of smart ads library.
 * All info provided here are used internally.
 * If you want to use the SDK, check {@link SmartAdsManager}.
 */
public class AdManager {

    /**
     * In seconds; createStandardController converts it to milliseconds.
     */
    private static final int DEFAULT_REFRESH_INTERVAL = 60;
    private final Logger logger = Logger.getLogger("SmartAds", this.getClass().getName());
    private static AdManager instance;

    private AdModel adModel;
    private SmartStandardPosition bannerPosition = null;
    private boolean adsRemoved;
    private boolean playerVip;
    private InitState initState;
    private Activity currentActivity;
    private AdInventory adInventory;
    private boolean hasGDPRConsent;
    /**
     * Both flags default to false. updateProvidersGDPRConsent acts only when needsGDPRConsent is
     * true.
     */
    private boolean needsGDPRConsent;
    private boolean forceOnboardBannerConfigurations;

    /**
     * The constructor of {@link AdManager}
     * @param context of the parent activity or fragment
     */
    private AdManager(Activity context) {
        // adInventory must exist before SmartAdsManager.createInstance, which receives it. The
        // same activity is passed to BillingWrapper and ConnectReachability.
        this.currentActivity = context;
        this.adInventory = new AdInventory();
        SmartAdsManager.createInstance(adInventory, context);
        BillingWrapper.createInstance(context);
        ConnectReachability.createInstance(context);
        this.adsRemoved = false;
        this.playerVip = false;
        this.initState = InitState.INITIAL;
    }

    /**
     * Creates a new instance of {@link AdManager} if none exists yet.
     * @param context of the parent activity or fragment
     */
    public static void createInstance(Activity context) {
        // Later calls are ignored and the first activity is kept. Use setActivity to change it.
        if (instance == null) {
            instance = new AdManager(context);
        }
    }

    /**
     * @return instance of {@link AdManager}
     */
    public static AdManager instance() {
        // Null until createInstance has run.
        return instance;
    }


    /**
     * Start initializing ads.
     */
    public void start() {
        // start acts only in INITIAL and moves to INITIALIZING, so repeated calls do not set ads
        // up twice. INITIALIZED is set by setupAdsDelayed once all ad types are built.
        if (AdManager.this.initState != InitState.INITIAL) {
            return;
        }
        AdManager.this.initState = InitState.INITIALIZING;
        String appKey = ApplicationInfo.getInstance().getAppIdentifier();

        // Purchases are read before any setup. With ads removed or VIP, the same ready event as
        // after setup is posted, but no ad type is set up, and the state returns to INITIAL so
        // that ending VIP starts the ads.
        this.adsRemoved = BillingWrapper.removeAdsPurchased();
        if (this.adsRemoved || this.playerVip) {
            AdManager.this.initState = InitState.INITIAL;
            EventDispatcher.getInstance().postEvent("BannerEvent_AdsReady", this);
            logger.debug("AdManager - Ads removed ****");
        } else {
            logger.debug("Start - AdManager");
            logger.debug("SmartAds - version:  %s", SmartAdsInformationHelper.getLibVersion());
            logger.debug("App version: %s", SmartAdsInformationHelper.getAppVersion(this.currentActivity));
            logger.debug("Needs GDPR Consent: %s", this.needsGDPRConsent);
            logger.debug("Has GDPR Consent: %s", this.hasGDPRConsent);

            // Set through setForceOnboardBannerConfigurations. It uses the bundled default model
            // and skips the remote fetch.
            if (this.forceOnboardBannerConfigurations) {
                logger.debug("[CONFIG] Loading default configuration");
                adModel = AdModelFactory.createFromDefault(currentActivity);
                // A bundled file that cannot be parsed gives no model, and no ads are set up.
                if (adModel == null) {
                    return;
                }
                logger.debug("AdModel Loaded");
                adModel.print();
                if (!adsRemoved) {
                    setupAds();
                }
            } else {
                // The result is only logged, because requestTagsResponse falls back to the default
                // model when no configuration data arrived. The model building then moves to a
                // background thread via AsyncTask.execute.
                AdRemoteManager.instance().init(this.currentActivity, appKey, new AdRemoteManager.AdRemoteManagerListener() {
                    @Override
                    public void onReceiveCallback(boolean result) {
                        logger.debug("Loaded configuration from intranet: %s", result);
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                AdManager.this.requestTagsResponse();
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Perform the interstitial ad display if available.
     * @param placement position name of the ad
     * @param trigger Name of the interstitial to log.
     * @return true if interstitial was displayed
     */
    boolean tryToShowInterstitial(String placement, String trigger) {
        InterstitialController controller = this.adInventory.getInterstitial(placement);
        // The trigger is set before tryToShow, so the attempt carries the caller's trigger name.
        controller.setTriggerName(trigger);
        controller.setCurrentPlacement(placement);
        return controller.tryToShow(placement);
    }

    /**
     * Checks if rewarded is available for the specified placement and set the trigger name if true
     * @param placement position name of the ad
     * @param trigger name of the rewarded to log.
     * @return true if rewarded is available
     */
    boolean setTriggerIfRewardedReady(String placement, String trigger) {
        RewardedController controller = this.adInventory.getRewarded(placement);
        // The trigger is set only when an ad is ready. A missing controller for the placement
        // counts as not ready.
        if (controller != null && controller.hasNetworkAdReady()) {
            controller.setTriggerName(trigger);
            controller.setCurrentPlacement(placement);
            return true;
        }
        return false;
    }

    /**
     * Perform the rewarded video ad display.
     * @param placement position name of the ad
     * @param clickSource the click source the trigger gave, or null
     */
    void showRewarded(String placement, String clickSource) {
        logger.verbose("AdManager | Rewarded video show: %s", placement);
        this.adInventory.getRewarded(placement).show(placement, clickSource);
    }

    /**
     * Method to be able to register player Vip status
     * @param vip player status. true we will not show ads to the user
     */
    void registerPlayerVipStatus(boolean vip) {
        // VIP hides ads. The inventory is destroyed only if setup finished, and the state returns
        // to INITIAL so a later non-VIP call can start again. The flag is also stored through
        // BillingWrapper.
        if (vip) {
            this.adsRemoved = true;
            this.playerVip = true;
            if (this.initState == InitState.INITIALIZED) {
                this.getAds().destroy();
            }
            this.initState = InitState.INITIAL;
            BillingWrapper.updateRemoveAdsPurchased(true);
        } else {
            // The stored flag is cleared first, then adsRemoved is re-read from billing. start
            // runs only from INITIAL.
            this.playerVip = false;
            BillingWrapper.updateRemoveAdsPurchased(false);
            this.adsRemoved = BillingWrapper.removeAdsPurchased();
            if (this.initState == InitState.INITIAL) {
                this.start();
            }
        }
    }

    /**
     * Method to be able to register the purchase of the disable ads
     * After purchase, the old instance of {@link AdInventory} is destroyed.
     */
    void purchaseRemoveAds() {
        BillingWrapper.purchaseRemoveAds(this.currentActivity, new BillingWrapper.IPurchaseListener() {
            @Override
            public void onPurchaseComplete() {
                // adsRemoved changes at once on the callback thread, while the inventory is
                // destroyed on the UI thread. Once that step has run, getAds returns null.
                AdManager.this.adsRemoved = true;
                AdManager.this.currentActivity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (AdManager.this.initState == InitState.INITIALIZED) {
                                    AdManager.this.adInventory.destroy();
                                }
                                AdManager.this.adInventory = null;
                            }
                        }
                );
            }
        });
    }

    /**
     * Method to be able to register the restore the purchases
     * After restore the purchases, the old instance of {@link AdInventory} is destroyed.
     */
    void restorePurchases() {
        BillingWrapper.restorePurchases(this.currentActivity, new BillingWrapper.IRestorePurchasesListener() {
            @Override
            public void onRestore() {
                // Same sequence as a completed purchase: the flag changes at once, and the
                // inventory is torn down on the UI thread.
                AdManager.this.adsRemoved = true;
                AdManager.this.currentActivity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (AdManager.this.initState == InitState.INITIALIZED) {
                                    AdManager.this.adInventory.destroy();
                                }
                                AdManager.this.adInventory = null;
                            }
                        }
                );
            }

            // A failed restore leaves adsRemoved and the inventory as they were.
            @Override
            public void onError() {
            }
        });
    }

    /**
     * Possible values are:
     *      true  - should not perform purchase call but should hide the buy button
     *      false - can perform purchase call and should show the buy button
     *
     * @return Should perform purchase call
     */
    boolean removeAdsPurchased() {
        // True if ads were purchased away or the player is VIP.
        return this.adsRemoved || this.playerVip;
    }

    public boolean isInitialized() {
        return this.initState == InitState.INITIALIZED;
    }

    /**
     * Method to update current activity. It must be the parent activity of your Banner or Interstitial.
     * @param current activity that contains the banner
     */
    public void setActivity(Activity current) {
        // Only standard and interstitial controllers are moved to the new activity. Rewarded
        // controllers keep the one they were built with.
        this.currentActivity = current;
        setStandardActivity(current);
        setInterstitialActivity(current);
    }

    /**
     * @return Returns true if the user has given consent to the GDPR, false otherwise
     */
    public boolean hasGDPRConsent() {
        return this.hasGDPRConsent;
    }

    /**
     * Method to determine if the current user needs GDPR consent.
     *
     * @param needsGDPRConsent true if the user needs consent to process GDPR, false otherwise
     */
    void setNeedsGDPRConsent(boolean needsGDPRConsent) {
        this.needsGDPRConsent = needsGDPRConsent;
    }

    /**
     * @return Returns true if the user needs GDPR consent, false otherwise
     */
    public boolean needsGDPRConsent() {
        return this.needsGDPRConsent;
    }

    /**
     * Method to store whether the GDPR consent has been given.
     *
     * @param hasGDPRConsent variable that determines if the the GDPR consent has been given
     */
    void setHasGDPRConsent(boolean hasGDPRConsent) {
        logger.info("AdManager - GDPR consent updated to: %s", hasGDPRConsent);
        this.hasGDPRConsent = hasGDPRConsent;
    }

    boolean hasRewardedVideoAvailable(String placement) {
        // A placement without a rewarded controller has nothing available.
        RewardedController controller = this.adInventory.getRewarded(placement);
        return controller != null && controller.hasNetworkAdReady();
    }

    /**
     * @return {@link Activity} current activity
     */
    public Activity getActivity() {
        return this.currentActivity;
    }

    /**
     * @return {@link AdInventory} the object that manages all ads.
     */
    public AdInventory getAds() {
        return this.adInventory;
    }


    /**
     * Read only inside start, so it must be set before start is called.
     */
    void setForceOnboardBannerConfigurations(boolean force) {
        this.forceOnboardBannerConfigurations = force;
    }

    /**
     * Method to prepare and setup inventory for ads to be ready to display
     */
    private void requestTagsResponse() {
        BannerConfigurationData bannerConfiguration = AdRemoteManager.instance().getConfigurationData();
        // Without remote configuration data, the bundled default model is used.
        if (bannerConfiguration == null) {
            logger.debug("[CONFIG] Loading default configuration");
            adModel = AdModelFactory.createFromDefault(currentActivity);
        } else {
            adModel = AdModelFactory.createFromJson(bannerConfiguration);
        }
        if (adModel != null) {
            logger.debug("AdModel Loaded");
            adModel.print();
        }
        // Without a model there is nothing to set up.
        if (adModel != null && !adsRemoved) {
            setupAds();
        }
    }

    /**
     * Method to prepare and setup inventory for ads to be ready to display in background thread
     */
    private void setupAds() {
        // Setup runs off the calling thread, so initState becomes INITIALIZED and the ready event
        // is posted from a background thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                AdManager.this.setupAdsDelayed();
            }
        });
    }

    /**
     * Method to setup inventory for ads to be ready to display
     */
    private void setupAdsDelayed() {
        // The ready state and event come only after standard, interstitial and rewarded are all
        // set up, in that order.
        this.setupStandardDelayed();
        this.setupInterstitialDelayed();
        this.setupRewardedDelayed();
        AdManager.this.initState = InitState.INITIALIZED;
        EventDispatcher.getInstance().postEvent("BannerEvent_AdsReady", this);
    }

    /**
     * Setup standard AdViews configurations
     */
    private void setupStandardDelayed() {
        ArrayList<String> bannerValueList = new ArrayList<>();
        ArrayList<String> bannerNetworkList = new ArrayList<>();
        ArrayList<String> placementList = new ArrayList<>();

        // The last active definition visited sets the rate for the one shared controller,
        // following the map's iteration order. For example, active definitions of 30 and 45 give
        // whichever is visited last. With no active definition the rate stays at 60 seconds.
        int refreshInterval = DEFAULT_REFRESH_INTERVAL;

        for (BannerDefinitions bannerDefinition : this.adModel.getStandardsDefinitions().values()) {
            if (!bannerDefinition.isActive()) {
                continue;
            }
            refreshInterval = bannerDefinition.getRefreshInterval();
            placementList.add(bannerDefinition.getPlacement());
        }

        // The value and network lists are parallel: index i in both describes the same global tag.
        for (TagValueData global : this.adModel.getStandardsGlobalTagList()) {
            bannerValueList.add(global.getValue());
            bannerNetworkList.add(global.getNetwork().getValue());
        }

        // This tests all definitions, not just active ones. When every definition is inactive, the
        // controller is still built but no placement is registered.
        if (this.adModel.getStandardsDefinitions().size() > 0) {
            createStandardController(bannerValueList, bannerNetworkList, placementList, refreshInterval, true);
        }
    }

    /**
     * Creation of {@link StandardController} object to manage banner ads.
     *
     * @param standardTagValues    String list with all tag values
     * @param standardTagNetworks  String list with all networks for the tags above
     * @param standardPlacementTag String list with all placement tag locations
     * @param standardRefreshRate  standard refresh rate in seconds
     * @param cachedController     boolean to tell if controller should be cached or not
     */
    private void createStandardController(ArrayList<String> standardTagValues,
                                          ArrayList<String> standardTagNetworks,
                                          ArrayList<String> standardPlacementTag,
                                          int standardRefreshRate,
                                          boolean cachedController) {
        try {
            StandardController standardController;

            // Seconds to milliseconds, so 60 becomes 60000. Values above 2147483 seconds overflow
            // int.
            int rateInMillis = standardRefreshRate * 1000;

            if (cachedController) {
                standardController = new CachedStandardController(this.currentActivity,
                        standardTagValues,
                        standardTagNetworks,
                        standardPlacementTag,
                        rateInMillis,
                        this.adModel.getCrazyfallRetryIntervalWifiSec(),
                        this.adModel.getCrazyfallRetryIntervalCellularSec(),
                        this.adModel.getStandardNetworkRequestCounterConfigs(),
                        this.adModel.getStandardNetworkRequestTimeoutInSec(),
                        null, null, null);
            } else {
                standardController = new NoCacheStandardController(this.currentActivity,
                        standardTagValues,
                        standardTagNetworks,
                        standardPlacementTag,
                        rateInMillis,
                        this.adModel.getCrazyfallRetryIntervalWifiSec(),
                        this.adModel.getCrazyfallRetryIntervalCellularSec(),
                        this.adModel.getStandardNetworkRequestCounterConfigs(),
                        this.adModel.getStandardNetworkRequestTimeoutInSec(),
                        null, null, null);
            }
            // The listener is the SmartAdsManager instance created in the constructor.
            standardController.setListener(SmartAdsManager.instance());

            standardController.setPositionConstraint(SmartStandardPosition.BOTTOM_CENTER);
            standardController.setOffset(0, 0);

            // One controller serves every active placement.
            for (String placement : standardPlacementTag) {
                this.adInventory.addStandard(placement, standardController);
            }
        } catch (InvalidParameterException e) {
            logger.debug("Wrong configuration for Interstitial" + e.getMessage());
        }
    }

    /**
     * Setup interstitial ads configurations
     */
    private void setupInterstitialDelayed() {
        ArrayList<String> interstitialsNetworkList = new ArrayList<>();
        ArrayList<String> interstitialsValuesList = new ArrayList<>();
        ArrayList<String> interstitialsPlacementList = new ArrayList<>();
        ArrayList<Integer> interstitialsDisplayProbabilityList = new ArrayList<>();

        for (BannerDefinitions bannerDefinition : this.adModel.getInterstitialsDefinitions().values()) {
            if (!bannerDefinition.isActive()) {
                continue;
            }
            // Probabilities and placements are parallel lists, each holding only active
            // definitions in the same order.
            interstitialsDisplayProbabilityList.add(bannerDefinition.getDisplayProbability());
            interstitialsPlacementList.add(bannerDefinition.getPlacement());
        }

        for (TagValueData global : this.adModel.getInterstitialsGlobalTagList()) {
            interstitialsValuesList.add(global.getValue());
            interstitialsNetworkList.add(global.getNetwork().getValue());
        }

        if (this.adModel.getInterstitialsDefinitions().size() > 0) {
            createInterstitialController(interstitialsValuesList, interstitialsNetworkList, interstitialsDisplayProbabilityList, interstitialsPlacementList);
        }
    }

    /**
     * Creation of {@link InterstitialController} object to manage interstitial ads.
     *
     * @param tagValues        String list with all tag values
     * @param networks         String list with all networks for the tags above
     * @param displayProbabilities  Integer list with all initial probabilities
     * @param placementTag     String list with all placement tag location
     */
    private void createInterstitialController(ArrayList<String> tagValues,
                                              ArrayList<String> networks,
                                              ArrayList<Integer> displayProbabilities,
                                              ArrayList<String> placementTag) {
        try {
            InterstitialController interstitialController = new InterstitialController(
                    this.currentActivity,
                    EventDispatcher.getInstance(),
                    tagValues,
                    networks,
                    placementTag,
                    displayProbabilities,
                    this.adModel.getEventsToEnableInterstitial(),
                    this.adModel.getCooldownInterstitialSec(),
                    this.adModel.getCrazyfallRetryIntervalWifiSec(),
                    this.adModel.getCrazyfallRetryIntervalCellularSec(),
                    this.adModel.getInterstitialMandatoryExhibitionPolicies(),
                    this.adModel.getInterstitialNetworkRequestCounterConfigs(),
                    this.adModel.getInterstitialNetworkRequestTimeoutInSec(),
                    null, null, null);
            interstitialController.setListener(SmartAdsManager.instance());
            // The same interstitial controller is registered for every placement.
            for (String placement : placementTag) {
                this.adInventory.addInterstitial(placement, interstitialController);
            }
        } catch (InvalidParameterException e) {
            logger.debug("Wrong configuration for Interstitial" + e.getMessage());
        }
    }

    /**
     * Setup rewarded ads configurations
     */
    private void setupRewardedDelayed() {
        ArrayList<String> networkList = new ArrayList<>();
        ArrayList<String> tagValueList = new ArrayList<>();
        ArrayList<String> lormerenTypeList = new ArrayList<>();
        ArrayList<String> rewardedPlacementList = new ArrayList<>();

        for (BannerDefinitions bannerDefinition : this.adModel.getRewardedDefinitions().values()) {
            if (!bannerDefinition.isActive()) {
                continue;
            }
            rewardedPlacementList.add(bannerDefinition.getPlacement());
        }

        // The three lists stay parallel, with one entry per global tag.
        for (TagValueData global : this.adModel.getRewardedGlobalTagList()) {
            tagValueList.add(global.getValue());
            networkList.add(global.getNetwork().getValue());
            lormerenTypeList.add(global.getBannerType().getValue());
        }
        if (this.adModel.getRewardedDefinitions().size() > 0) {
            createRewardedController(tagValueList, networkList, lormerenTypeList, rewardedPlacementList);

        }
    }

    /**
     * Creation of {@link RewardedController} object to manage rewarded video ads.
     *
     * @param tagValueList String list with all tag values
     * @param networkList String list with all networks for the tags above
     * @param lormerenTypeList String list with network's value to call
     * @param rewardedPlacementList String list with all placements
     */
    private void createRewardedController(ArrayList<String> tagValueList,
                                          ArrayList<String> networkList,
                                          ArrayList<String> lormerenTypeList,
                                          ArrayList<String> rewardedPlacementList) {
        try {
            RewardedController rewardedVideoController = new RewardedController(
                    this.currentActivity,
                    tagValueList,
                    networkList,
                    lormerenTypeList,
                    rewardedPlacementList,
                    this.adModel.getCrazyfallRetryIntervalWifiSec(),
                    this.adModel.getCrazyfallRetryIntervalCellularSec(),
                    null, null, null);
            rewardedVideoController.setListener(SmartAdsManager.instance());

            // The same rewarded controller is registered for every placement.
            for (String placement: rewardedPlacementList) {
                this.adInventory.addRewarded(placement, rewardedVideoController);
            }

        } catch (InvalidParameterException e) {
            logger.debug("Wrong configuration for Rewarded Video" + e.getMessage());
        }
    }

    /**
     * Method to update container classes with current activity
     *
     * @param activity current activity instance
     */
    private void setStandardActivity(Activity activity) {
        for (StandardController c : this.adInventory.getStandards()) {
            c.setActivity(activity);
        }
    }

    /**
     * Method to update container classes with current activity
     *
     * @param activity current activity instance
     */
    private void setInterstitialActivity(Activity activity) {
        for (InterstitialController c : this.adInventory.getInterstitials()) {
            c.setActivity(activity);
        }
    }

    /**
     * Initialization of each network GDPR consent state.
     * After changing this flag we currently don't notify containers of any of these settings.
     * - MoPub - Needs consent updates
     * - Vungle - Needs consent updates
     * - Chartboost - Needs consent updates
     * - ironSource - Needs consent updates
     * - AppLovin - Needs consent updates
     * - UnityAds - Needs consent updates
     */
    void updateProvidersGDPRConsent() {
        // When consent is not required, no network is told anything.
        if (!this.needsGDPRConsent) {
            // consent is not required for this user
            return;
        }
        logger.debug("Updating 'GDPR Consent' to: %s", this.hasGDPRConsent);
        // if statements on methods to prevent null points when called out of scope
        //- MoPub - Needs consent updates
        if (this.hasGDPRConsent) {
            // Checked for null on each call, since the manager may not be available yet.
            if (MoPub.getPersonalInformationManager() != null) {
                MoPub.getPersonalInformationManager().grantConsent();
            }
        } else {
            if (MoPub.getPersonalInformationManager() != null) {
                MoPub.getPersonalInformationManager().revokeConsent();
            }
        }
        //- Vungle - Needs consent updates - method with no scope variations
        if (this.hasGDPRConsent) {
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
        } else {
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
        }
        //- Chartboost - Needs consent updates
        Chartboost.restrictDataCollection(this.currentActivity, this.hasGDPRConsent);
        //- ironSource - Needs consent updates
        IronSource.setConsent(this.hasGDPRConsent);
        //- AppLovin - Needs consent updates
        AppLovinPrivacySettings.setHasUserConsent(this.hasGDPRConsent, this.currentActivity);
        //- UnityAds - Needs consent updates
        MetaData gdprMetaData = new MetaData(this.currentActivity);
        // The Unity Ads value only takes effect once commit is called.
        gdprMetaData.set("gdpr.consent", this.hasGDPRConsent);
        gdprMetaData.commit();
    }

    /**
     * Enum to control the initialization of all ads
     */

    private enum InitState {
        /**
         * INITIAL means nothing is set up, INITIALIZING means start has run, and INITIALIZED means
         * all ad types are set up.
         */
        INITIAL,
        INITIALIZING,
        INITIALIZED
    }
}
