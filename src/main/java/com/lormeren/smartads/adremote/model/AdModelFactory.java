/*
 * Builds an AdModel from a banner configuration, which comes either as an already parsed object or
 * from a raw JSON resource chosen by screen size. Configuration attributes are copied into the
 * model's parameter list, and the few with known names also fill typed fields. The standard,
 * fullscreen and rewarded banner data become per-format tag lists and placement definitions.
 * Before the model is filled, tag values from all three formats are grouped by network and used to
 * start each network's SDK. Request counter settings appended to a tag value are split off into
 * per-network configs and stripped from the tag lists kept in the model, and the model's version
 * is finally stored in the AdModelManager singleton.
 */
package com.lormeren.smartads.adremote.model;

import android.content.Context;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.lormeren.appengine.log.Logger;
import com.lormeren.appengine.utils.FileManager;
import com.lormeren.smartads.AdManager;
import com.lormeren.smartads.adloader.policy.BestAdPolicy;
import com.lormeren.smartads.adloader.policy.LevelPolicy;
import com.lormeren.smartads.adloader.policy.NetworkProviderPolicy;
import com.lormeren.smartads.adloader.policy.SatisfactionPolicy;
import com.lormeren.smartads.adremote.data.BannerAttributeData;
import com.lormeren.smartads.adremote.data.BannerConfigurationData;
import com.lormeren.smartads.adremote.data.BannerData;
import com.lormeren.smartads.adremote.data.PlacementData;
import com.lormeren.smartads.adremote.data.TagValueData;
import com.lormeren.smartads.adremote.data.Types;
import com.lormeren.smartads.helper.ScreenMetrics;
import com.lormeren.smartads.helper.URLHelper;
import com.lormeren.smartads.networkAd.manager.chartboost.ChartboostRouter;
import com.lormeren.smartads.networkAd.manager.ironSource.IronSourceRouter;
import com.lormeren.smartads.networkAd.manager.unityAd.UnityAdsRouter;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * Every member is static, and the class keeps no state apart from its logger, so createFromJson
 * can be called again to rebuild a model and restart the networks.
 */
public class AdModelFactory {
    private static final Logger logger = Logger.getLogger("SmartAds", AdModelFactory.class.getName());


    /**
     * Utility method to create <code>AdModel</code> from a banner configuration.
     *
     * @param data the banner configuration data.
     * @return the AdModel.
     */
    public static AdModel createFromJson(BannerConfigurationData data) {
        AdModel adModel = new AdModel();

        // Core Data
        adModel.setIntranetEnvironmentIsQA(data.getEnvironment().equals("QA"));
        // Runs before the version is set. An attribute whose name matches one of the known keys
        // must have an integer value, otherwise Integer.valueOf throws out of createFromJson.
        mapBannerAttributeDataToAdModel(adModel, data.getBannerAttributes());
        adModel.setVersion((int) data.getConfigurationVersion());

        // Each format is looked up by its string value, and all three results are dereferenced
        // below without null checks, so the code requires the configuration to contain the
        // standard, fullscreen and rewarded formats.
        BannerData standardsData = data.getBannerData().get(Types.BannerFormat.STANDARD.getValue());
        BannerData interstitialsData = data.getBannerData().get(Types.BannerFormat.FULLSCREEN.getValue());
        BannerData rewardedData = data.getBannerData().get(Types.BannerFormat.REWARDED_VIDEO.getValue());

        // Initialize Ad Networks depending on configurations
        initializeAdNetworks(standardsData, interstitialsData, rewardedData);

        // STANDARDS Configuration
        // Global Tag List
        adModel.setStandardsGlobalTagList(removeExtraConfig(standardsData.getGlobalTagList()));
        // Definitions
        adModel.getStandardsDefinitions().putAll(generateStandardDefinitions(standardsData.getPlacements(), standardsData.getTimeInSeconds()));
        // Network Request Counter Configs
        adModel.setStandardNetworkRequestCounterConfigs(buildNetworkRequestCounterConfigMap(standardsData.getGlobalTagList()));
        // Network Request Timeout
        adModel.setStandardNetworkRequestTimeoutInSec(20);

        // INTERSTITIALS Configuration
        // Global Tag List
        adModel.setInterstitialsGlobalTagList(removeExtraConfig(interstitialsData.getGlobalTagList()));
        // Definitions
        adModel.getInterstitialsDefinitions().putAll(generateDefinitions(interstitialsData.getPlacements()));
        // Network Request Counter Configs
        adModel.setInterstitialNetworkRequestCounterConfigs(buildNetworkRequestCounterConfigMap(interstitialsData.getGlobalTagList()));
        // Network Request Timeout
        adModel.setInterstitialNetworkRequestTimeoutInSec(20);
        // Mandatory Exhibition Policy
        adModel.setInterstitialMandatoryExhibitionPolicies(buildInterstitialMandatoryExhibitionPolicies());

        // REWARDED Configuration
        // Global Tag List
        adModel.setRewardedGlobalTagList(removeExtraConfig(rewardedData.getGlobalTagList()));
        // Definitions
        adModel.getRewardedDefinitions().putAll(generateDefinitions(rewardedData.getPlacements()));

        // After creating the object we must notify the AdModelManager of the version we have
        AdModelManager.instance().setVersionConfig(adModel.getVersion());

        // The model's definition maps were filled in place through its getters. Interstitials also
        // got a fixed 20 second timeout and a fixed policy list, while rewarded got neither
        // counter configs nor a timeout.
        return adModel;
    }

    // Get a map representing a list of networks with their request counter configs
    private static Map<Network, NetworkRequestCounterConfig> buildNetworkRequestCounterConfigMap(List<TagValueData> tagValueList) {
        // Keyed by network, so when several tags of one network carry counter settings, the last
        // one in list order wins.
        Map<Network, NetworkRequestCounterConfig> networkRequestCounterConfigMap = new HashMap<>();

        for (TagValueData tagValue : tagValueList) {
            NetworkRequestCounterConfig requestCounterConfig = extractNetworkRequestCounterConfig(tagValue.getValue());
            if (requestCounterConfig != null) {
                // Tags without usable counter settings add no entry, so a network absent from the
                // map has no request limit configured here.
                networkRequestCounterConfigMap.put(tagValue.getNetwork(), requestCounterConfig);
            }
        }

        return networkRequestCounterConfigMap;
    }

    // "maxRequests=x&cooldown=y" => NetworkRequestCounterConfig(x, y)
    private static NetworkRequestCounterConfig extractNetworkRequestCounterConfig(String value) {
        // For example, a value decoded to maxRequests=3 and cooldown=60 gives a config of 3
        // requests and a 60 second cooldown.
        try {
            Map<String, String> params = URLHelper.decodeQueryString(value);
            String maxRequests = params.get("maxRequests");
            String cooldownInSec = params.get("cooldown");

            // Both keys must be present. A tag carrying only one of them yields null, and its
            // network gets no counter config.
            if (maxRequests != null && cooldownInSec != null) {
                NetworkRequestCounterConfig networkRequestCounterConfig = new NetworkRequestCounterConfig();
                networkRequestCounterConfig.setMaxRequests(Integer.valueOf(maxRequests));
                networkRequestCounterConfig.setCooldownInSec(Integer.valueOf(cooldownInSec));
                return networkRequestCounterConfig;
            }
        } catch (Exception ex) {
            // Any exception, including a non-numeric value rejected by Integer.valueOf, is logged
            // and turned into a null result rather than aborting model creation.
            logger.error(ex.toString());
        }

        return null;
    }

    /**
     * Builds new TagValueData objects from each input and reassigns values only on those. The
     * caller's list keeps its full values, which buildNetworkRequestCounterConfigMap reads
     * afterwards.
     */
    private static List<TagValueData> removeExtraConfig(List<TagValueData> tagValueList) {
        List<TagValueData> list = new ArrayList<>();
        for (TagValueData tagValue : tagValueList) {
            TagValueData cleanTagValue = new TagValueData(tagValue);
            cleanTagValue.setValue(removeNetworkRequestCounterConfig(tagValue.getValue()));
            list.add(cleanTagValue);
        }
        return list;
    }

    // Removes maxRequests, cooldown etc
    // "https://some-url.example/$APP_BUNDLE/$ADUNITID&maxRequests=1&cooldown=1"
    // => "https://some-url.example/$APP_BUNDLE/$ADUNITID"
    private static String removeNetworkRequestCounterConfig(String urlEncodedValue) {
        // Everything from the first "&maxRequests" onward is dropped, so parameters after it, such
        // as cooldown, go too. A value with cooldown but no "&maxRequests", or with maxRequests as
        // its first parameter without a leading ampersand, is returned whole.
        if (urlEncodedValue.contains("&maxRequests")) {
            return urlEncodedValue.split("&maxRequests")[0];
        }
        return urlEncodedValue;
    }

    /**
     * Every attribute is appended to the parameter list whatever its name. Only the four names in
     * the switch also set a typed field; other names are kept only as parameters.
     */
    private static void mapBannerAttributeDataToAdModel(AdModel adModel, List<BannerAttributeData> bannerAttributeDataList) {
        for (BannerAttributeData bannerAttributeData : bannerAttributeDataList) {
            Attribute attribute = new Attribute();
            attribute.setAttribute(bannerAttributeData.getName());
            attribute.setValue(bannerAttributeData.getValue());
            adModel.getParameters().add(attribute);

            // Maps each attribute to its corresponding field in AdModel
            switch (attribute.getAttribute()) {
                case "crazyfall_retry_interval_wifi_sec" :
                    adModel.setCrazyfallRetryIntervalWifiSec(Integer.valueOf(attribute.getValue()));
                    break;
                case "crazyfall_retry_interval_cellular_sec" :
                    adModel.setCrazyfallRetryIntervalCellularSec(Integer.valueOf(attribute.getValue()));
                    break;
                case "events_to_enable_interstitial" :
                    adModel.setEventsToEnableInterstitial(Integer.valueOf(attribute.getValue()));
                    break;
                case "cooldown_interstitial_sec" :
                    adModel.setCooldownInterstitialSec(Integer.valueOf(attribute.getValue()));
                    break;
            }
        }
    }

    /**
     * Inactive placements are skipped, so every stored definition is active. All standard
     * placements share the single format-level refresh time passed in, and a later placement with
     * the same name replaces an earlier one.
     */
    private static Map<String, BannerDefinitions> generateStandardDefinitions(List<PlacementData> placements, int timeInSeconds) {
        Map<String, BannerDefinitions> definitionsMap = new HashMap<>();

        for (PlacementData placement : placements) {
            if (!placement.isActive()) {
                continue;
            }
            BannerDefinitions definitions = new BannerDefinitions(placement.isActive(), placement.getName(), timeInSeconds);
            definitionsMap.put(definitions.getPlacement(), definitions);
        }

        return definitionsMap;
    }

    /**
     * Filters the same way as generateStandardDefinitions, but each definition carries its own
     * display probability instead of a shared time.
     */
    private static Map<String, BannerDefinitions> generateDefinitions(List<PlacementData> placements) {
        Map<String, BannerDefinitions> definitionsMap = new HashMap<>();

        for (PlacementData placement : placements) {
            if (!placement.isActive()) {
                continue;
            }
            BannerDefinitions definitions = new BannerDefinitions();
            definitions.setActive(placement.isActive());
            definitions.setPlacement(placement.getName());
            definitions.setDisplayProbability(placement.getDisplayProbability());

            definitionsMap.put(definitions.getPlacement(), definitions);
        }

        return definitionsMap;
    }


    /**
     * The contents are fixed and nothing here reads the configuration: a BestAdPolicy followed by
     * a NetworkProviderPolicy limited to ironSource. A new list is built for each model.
     */
    private static List<SatisfactionPolicy> buildInterstitialMandatoryExhibitionPolicies() {
        List<SatisfactionPolicy> policies = new ArrayList<>();
        policies.add(new BestAdPolicy());
        policies.add(retrieveInterstitialMandatoryDisplayByNetwork());
        return policies;
    }

    private static SatisfactionPolicy retrieveInterstitialMandatoryDisplayByNetwork() {
        List<Network> networkList = new ArrayList<>();
        networkList.add(Network.IRON_SOURCE);
        return new NetworkProviderPolicy(networkList);
    }

    private static SatisfactionPolicy retrieveInterstitialMandatoryDisplayByLevel() {
        int minimumLevel = 40;
        return new LevelPolicy(minimumLevel);
    }


    /**
     * Networks are started in a fixed order. MoPub, Chartboost, ironSource, Unity Ads and Vungle
     * receive the tags grouped under their network value and only log when that set is null.
     * AppLovin and Audience Network start without any tags.
     */
    private static void initializeAdNetworks(BannerData standardsData, BannerData interstitialsData, BannerData rewardedData) {
        Map<String, Set<String>> tagsMappedByNetwork = groupTagsByNetwork(standardsData, interstitialsData, rewardedData);

        initializeMoPub(tagsMappedByNetwork.get(Network.MOPUB.getValue()));
        initializeAppLovin();
        initializeChartboost(tagsMappedByNetwork.get(Network.CHARTBOOST_PUBLISHER.getValue()));
        initializeFAN();
        initializeIronSource(tagsMappedByNetwork.get(Network.IRON_SOURCE.getValue()));
        initializeUnityAds(tagsMappedByNetwork.get(Network.UNITY_ADS.getValue()));
        initializeVungle(tagsMappedByNetwork.get(Network.VUNGLE.getValue()));
    }

    /**
     * Merges the global tag lists of all three formats and groups raw tag values by network value.
     * Counter settings are not stripped here. Each set drops duplicate values across formats, and
     * its iteration order is unspecified, which matters where an initializer reads only the first
     * tag.
     */
    private static Map<String, Set<String>> groupTagsByNetwork(BannerData standardsData, BannerData interstitialsData, BannerData rewardedData) {
        Map<String, Set<String>> tagsMappedByNetwork = new HashMap<>();
        List<TagValueData> tagValueDataList = new ArrayList<>();
        tagValueDataList.addAll(standardsData.getGlobalTagList());
        tagValueDataList.addAll(interstitialsData.getGlobalTagList());
        tagValueDataList.addAll(rewardedData.getGlobalTagList());

        for (TagValueData tagValue: tagValueDataList) {
            String tag = tagValue.getValue();
            String network = tagValue.getNetwork().getValue();
            if (tagsMappedByNetwork.get(network)!=null) {
                tagsMappedByNetwork.get(network).add(tag);
            } else {
                Set<String> tags = new HashSet<>();
                tags.add(tag);
                tagsMappedByNetwork.put(network, tags);
            }
        }

        return tagsMappedByNetwork;
    }

    /**
     * AppLovin's consent flag is set only when AdManager reports that GDPR consent is needed;
     * otherwise it is left untouched.
     */
    private static void initializeAppLovin() {
        logger.verbose("Initializing AppLovin...");
        AppLovinSdk.initializeSdk(AdManager.instance().getActivity());

        if (AdManager.instance().needsGDPRConsent()) {
            AppLovinPrivacySettings.setHasUserConsent(AdManager.instance().hasGDPRConsent(), AdManager.instance().getActivity());
        }
    }

    private static void initializeChartboost(Set<String> tags) {
        logger.verbose("Initializing Chartboost...");

        // Only one tag is parsed, read twice for appId and appSignature. With several Chartboost
        // tags, which one is used depends on HashSet order.
        if (tags!=null && tags.size()>0) {
            try {
                String appId = URLHelper.decodeQueryString(tags.iterator().next()).get("appId");
                String appSignature = URLHelper.decodeQueryString(tags.iterator().next()).get("appSignature");
                // A missing key is logged and initialization is skipped, rather than passing null
                // to the router.
                if (appId == null) {
                    logger.error("Could not initialize Chartboost. appId is null");
                    return;
                }
                if (appSignature == null) {
                    logger.error("Could not initialize Chartboost. appSignature is null");
                    return;
                }

                ChartboostRouter.INSTANCE.init(AdManager.instance().getActivity(), appId, appSignature);
            } catch (UnsupportedEncodingException e) {
                logger.error("Could not parse Chartboost appId/appSignature [tags = %s]", tags);
            }
        }


    }

    private static void initializeIronSource(Set<String> tags) {
        logger.verbose("Initializing IronSource...");

        if (tags!=null && tags.size()>0) {
            try {
                // Reads appKey from one tag only. A missing key returns without logging, and the
                // router is set up for interstitials only.
                String appKey = URLHelper.decodeQueryString(tags.iterator().next()).get("appKey");
                if (appKey == null) {
                    return;
                }

                IronSourceRouter.INSTANCE.initAsInterstitial(appKey);
            } catch (UnsupportedEncodingException e) {
                logger.error("Could not parse ironSource appKey [tags = %s]", tags);
            }

        }
    }

    private static void initializeMoPub(final Set<String> tags) {
        logger.verbose("Initializing MoPub...");
        if (tags!=null && tags.size()>0) {
            // MoPub initialization is posted to the UI thread, so it finishes after createFromJson
            // has returned.
            AdManager.instance().getActivity().runOnUiThread(
                    new Runnable() {
                        // This field initializer runs when the Runnable is constructed on the
                        // calling thread, before posting. It uses the whole value of one tag,
                        // counter settings included, as the configuration id.
                        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(tags.iterator().next())
                                .build();

                        @Override
                        public void run() {
                            MoPub.initializeSdk(AdManager.instance().getActivity(), sdkConfiguration,
                                    new SdkInitializationListener() {
                                        @Override
                                        public void onInitializationFinished() {
                                            // Consent is granted or revoked in the completion
                                            // callback, and only when AdManager reports that GDPR
                                            // consent is needed.
                                            if (AdManager.instance().needsGDPRConsent()) {
                                                if (AdManager.instance().hasGDPRConsent()) {
                                                    MoPub.getPersonalInformationManager().grantConsent();
                                                } else {
                                                    MoPub.getPersonalInformationManager().revokeConsent();
                                                }
                                            }
                                        }
                                    });
                        }
                    }
            );
        }
    }

    private static void initializeFAN() {
        // Uses the application rather than the activity, and needs no tags or consent here.
        AudienceNetworkAds.initialize(AdManager.instance().getActivity().getApplication());
        AudienceNetworkAds.isInAdsProcess(AdManager.instance().getActivity().getApplication());
    }

    private static void initializeUnityAds(Set<String> tags) {
        logger.verbose("Initializing UnityAds...");
        if (tags!=null && tags.size()>0) {
            try {
                // Like ironSource, reads gameId from one tag and returns without logging when it
                // is absent.
                String gameId = URLHelper.decodeQueryString(tags.iterator().next()).get("gameId");
                if (gameId == null) {
                    return;
                }
                UnityAdsRouter.INSTANCE.init(AdManager.instance().getActivity(), gameId);
            } catch (UnsupportedEncodingException e) {
                logger.error("Could not parse UnityAds gameId [tags = %s]", tags);
            }
        }
    }

    private static void initializeVungle(Set<String> tags) {
        logger.verbose("Initializing Vungle...");

        if (tags!=null && tags.size()>0) {
            try {
                // appId comes from one tag, while placements are gathered from every Vungle tag.
                // Tags without a placement key are skipped.
                String appId = URLHelper.decodeQueryString(tags.iterator().next()).get("appId");
                if (appId == null) {
                    logger.error("Could not initialize Vungle. AppId is null");
                    return;
                }

                // Loops through tags to get all Placements
                List<String> placementList = new ArrayList<>();
                for (String tag : tags) {
                    String placement = URLHelper.decodeQueryString(tag).get("placement");
                    if (placement!=null) {
                        placementList.add(placement);
                    }
                }

                // Uses the application context. On success, consent is reported only when
                // AdManager says it is needed; errors are only logged.
                Vungle.init(placementList, appId, AdManager.instance().getActivity().getApplicationContext(), new InitCallback() {
                    @Override
                    public void onSuccess() {
                        logger.verbose("Vungle initAsInterstitial - onSuccess");

                        if (AdManager.instance().needsGDPRConsent()) {
                            if (AdManager.instance().hasGDPRConsent()) {
                                Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
                            } else {
                                Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        logger.verbose("Vungle initAsInterstitial - onError: %s", throwable.getMessage());
                    }

                    @Override
                    public void onAutoCacheAdAvailable(String placementId) {

                    }
                });
            } catch (Exception e) {
                // This catch takes any exception, not just decoding errors, so a failure thrown by
                // Vungle.init itself also ends up here.
                logger.error("Could not parse Vungle appId/placement [tags = %s]", tags);
            }
        }
    }


    /**
     * Creates an AdModel from a local raw json file.
     *
     * @param context The context.
     * @return The AdModel, or null if the file could not be parsed.
     */
    public static AdModel createFromDefault(Context context) {
        // Tablets load smart_ads_tablet and other devices smart_ads_phone, both from the raw
        // resources.
        String filename = "smart_ads_phone";
        if (ScreenMetrics.isTablet(context)) {
            filename = "smart_ads_tablet";
        }

        int resourceId = context.getResources().getIdentifier(filename, "raw", context.getPackageName());
        // getIdentifier returns 0 when no raw resource has that name, which is treated as a fatal
        // setup error.
        if (resourceId == 0) {
            throw new RuntimeException(String.format("Missing %s json file. (raw)", filename));
        }

        String jsonString = FileManager.readRawTextFile(context, resourceId);

        // A resource that exists but cannot be read also throws, rather than returning null.
        if (jsonString == null) {
            throw new RuntimeException("Missing SmartAds json resource. (MUST be named smart_ads_phone and smart_ads_tablet");
        }

        // Only JSON parse errors are caught and turned into a null result. Exceptions thrown while
        // building the model in createFromJson propagate to the caller.
        try {
            BannerConfigurationData data = new BannerConfigurationData(jsonString);
            logger.debug("[CONFIG] (%s) Loading configuration from file '%s.json': \n%s", AdModelFactory.class, filename, jsonString);

            return createFromJson(data);
        } catch (JSONException ex) {
            logger.debug("[CONFIG] (%s) Could not parse '%s' file to json.", AdModelFactory.class, filename);
        }
        return null;
    }

}
