/*
 * Makes a plain Activity and an AdManager instance from it before each test. The first test turns
 * the bundled configuration into an AdModel and checks its placements, tag lists, request counters
 * and parameters. The second test calls init on AdRemoteManager while a local ConfigServer serves
 * the configuration. The callback gets true, and the fetched data parses into a version-2 model
 * with the served tags. A second init after the server has closed reports false and leaves no
 * configuration data.
 */
package com.lormeren.smartads.adremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.lormeren.appengine.AppEngineApplication;
import com.lormeren.appengine.info.ApplicationInfo;
import com.lormeren.smartads.AdManager;
import com.lormeren.smartads.adremote.data.TagValueData;
import com.lormeren.smartads.adremote.model.AdModel;
import com.lormeren.smartads.adremote.model.AdModelFactory;
import com.lormeren.smartads.adremote.model.Attribute;
import com.lormeren.smartads.adremote.model.BannerType;
import com.lormeren.smartads.adremote.model.Network;
import com.lormeren.smartads.adremote.model.NetworkRequestCounterConfig;
import com.lormeren.testsupport.ConfigServer;
import com.lormeren.testsupport.Loopers;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The banner configuration, bundled or served, and the AdModel made from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppEngineApplication.class)
public class AdRemoteConfigurationTest {

    private Activity activity;

    @Before
    public void createAdManager() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test gets a fresh activity and an AdManager instance created from it.
        AdManager.createInstance(activity);
    }

    @Test
    public void bundledConfigurationBecomesTheModel() throws Exception {
        AdModel model = AdModelFactory.createFromDefault(activity);

        // The bundled configuration defines exactly one standard placement, INGAME_SP, and it
        // refreshes every 30.
        assertEquals(Collections.singleton("INGAME_SP"), model.getStandardsDefinitions().keySet());
        assertEquals(30, model.getStandardsDefinitions().get("INGAME_SP").getRefreshInterval());
        assertEquals(100, model.getInterstitialsDefinitions().get("INGAME_INTERSTITIAL").getDisplayProbability());
        assertEquals(Collections.singleton("INGAME_REWARDED"), model.getRewardedDefinitions().keySet());

        // Tag values are kept as raw key=value pairs joined by &; the network-specific settings
        // live in this string.
        assertEquals("tag=lt_banner_phone&loadDelay=1", model.getStandardsGlobalTagList().get(0).getValue());
        TagValueData interstitialTag = model.getInterstitialsGlobalTagList().get(0);
        assertEquals(Network.LORMEREN_TEST, interstitialTag.getNetwork());
        assertEquals("tag=lt_interstitial_phone&loadDelay=1&loadSuccessProbability=100&presentationSuccessProbability=100",
                interstitialTag.getValue());
        // Request counters are keyed by network. The bundled interstitials allow the test network
        // 20 requests with a 60 s cooldown, and standards define no counters at all.
        NetworkRequestCounterConfig counter = model.getInterstitialNetworkRequestCounterConfigs().get(Network.LORMEREN_TEST);
        assertEquals(20, counter.getMaxRequests());
        assertEquals(60, counter.getCooldownInSec());
        assertEquals(0, model.getStandardNetworkRequestCounterConfigs().size());
        TagValueData rewardedTag = model.getRewardedGlobalTagList().get(0);
        // Network and banner type are compared as one list, so a failure shows both values.
        assertEquals(Arrays.asList(Network.MOPUB, BannerType.REWARDED_VIDEO),
                Arrays.asList(rewardedTag.getNetwork(), rewardedTag.getBannerType()));

        // The getter gives the same 30 that appears in the parameter list below as
        // crazyfall_retry_interval_cellular_sec.
        assertEquals(30, model.getCrazyfallRetryIntervalCellularSec());
        List<String> attributes = new ArrayList<>();
        for (Attribute attribute : model.getParameters()) {
            attributes.add(attribute.getAttribute() + "=" + attribute.getValue());
        }
        // The assertion also fixes the order in which the parameters are returned.
        assertEquals(Arrays.asList("crazyfall_retry_interval_wifi_sec=10", "crazyfall_retry_interval_cellular_sec=30",
                "events_to_enable_interstitial=0", "cooldown_interstitial_sec=0"), attributes);
        // A TagValueData built from an empty object prints null for both network and tag.
        assertEquals("network: null, tag: null", new TagValueData(new JSONObject()).toString());
    }

    @Test
    public void servedConfigurationArrivesAndNoServerAnswersFalse() throws Exception {
        final List<Boolean> results = Collections.synchronizedList(new ArrayList<Boolean>());
        String appKey = ApplicationInfo.getInstance().getAppIdentifier();
        // Try-with-resources closes the server at the end of the block, so the second init below
        // runs with no server to answer.
        try (ConfigServer ignored = ConfigServer.serve(ConfigServer.STUB_FOLDER)) {
            AdRemoteManager.instance().init(activity, appKey, results::add);
            // init answers through the callback; the test runs the looper for up to 10 s until a
            // result arrives.
            Loopers.runUntil(() -> !results.isEmpty(), 10000);
        }
        assertEquals(Collections.singletonList(true), results);
        // The model is built from the fetched data, not the bundled data; the served values
        // (version 2, lt_*_served tags, one interstitial placement) differ from the bundled ones.
        AdModel model = AdModelFactory.createFromJson(AdRemoteManager.instance().getConfigurationData());
        assertEquals(2, model.getVersion());
        assertEquals(Collections.singleton("INGAME_INTERSTITIAL"), model.getInterstitialsDefinitions().keySet());
        assertEquals("tag=lt_banner_served&loadDelay=1", model.getStandardsGlobalTagList().get(0).getValue());
        assertEquals("tag=lt_interstitial_served&loadDelay=1&loadSuccessProbability=100&presentationSuccessProbability=100",
                model.getInterstitialsGlobalTagList().get(0).getValue());

        results.clear();
        AdRemoteManager.instance().init(activity, appKey, results::add);
        Loopers.runUntil(() -> !results.isEmpty(), 10000);
        // The extra 200 ms gives a late second callback time to arrive; the list must still hold
        // exactly one false.
        Thread.sleep(200);
        assertEquals(Collections.singletonList(false), results);
        // The failed fetch leaves no configuration data, even though the earlier call succeeded.
        assertNull(AdRemoteManager.instance().getConfigurationData());
    }
}
