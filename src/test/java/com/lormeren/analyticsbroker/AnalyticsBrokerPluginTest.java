/*
 * Robolectric tests drive the analytics broker plugin. They either go through the engine with
 * triggers and dispatcher events, or call setup and act directly. Each tracker's calls are then
 * read back from ShadowLog under that tracker's tag. fire wraps parameters, drain collects lines
 * by tag and empties the log, and drainKeep reads without emptying it. The last two tests edit the
 * manifest meta-data before setup.
 */
package com.lormeren.analyticsbroker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lormeren.appengine.AppEngine;
import com.lormeren.appengine.AppEngineApplication;
import com.lormeren.appengine.configuration.AppConfiguration;
import com.lormeren.appengine.eventdispatcher.EventDispatcher;
import com.lormeren.appengine.plugins.IPlugin;
import com.lormeren.appengine.plugins.RegisteredPlugins;
import com.lormeren.appengine.triggers.Trigger;
import com.lormeren.testsupport.Loopers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The real plugin, registered with the engine and set up from the bundled configuration. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppEngineApplication.class)
public class AnalyticsBrokerPluginTest {

    /**
     * Passing all five tags to drain gathers every tracker's calls in log order, so an exact list
     * also proves which trackers stayed silent.
     */
    static final List<String> SDK_TAGS =
            Arrays.asList("Adjust", "FirebaseAnalytics", "GoogleAnalytics", "Answers", "GameAnalytics");

    /**
     * Only this plugin is registered before setupWithPlugins, so no other plugin is set up next to
     * it.
     */
    static void startEngine() {
        AppEngine.forceLog(true);
        RegisteredPlugins registered = new RegisteredPlugins();
        registered.setRegisteredPlugins(Collections.<IPlugin>singletonList(new AnalyticsBrokerPlugin()));
        AppEngine.instance().setupWithPlugins(registered);
    }

    /** What was logged under the tag since the last drain, "Tag message" per line. */
    static List<String> drain(String... tags) {
        // Lines keep ShadowLog's order and tags must match exactly, so assertEquals on the result
        // checks both the calls and their order.
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (Arrays.asList(tags).contains(item.tag)) {
                lines.add(item.tag + " " + item.msg);
            }
        }
        // This clears every tag's lines, not just the ones asked for. Anything logged earlier
        // under other tags is lost to the next drain, so each step drains the tags it checks right
        // after firing.
        ShadowLog.clear();
        return lines;
    }

    /**
     * Arguments alternate key and value: fire("X", "item_id", "chest") sends
     * {analyticsbroker={item_id=chest}}. With no pairs, the parameters stay empty instead of
     * holding an empty nested map. An odd count makes keysAndValues[i + 1] run past the end.
     */
    static void fire(String trigger, String... keysAndValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        Map<String, Object> parameters = new HashMap<>();
        if (keysAndValues.length > 0) {
            parameters.put("analyticsbroker", params);
        }
        AppEngine.instance().fireTrigger(trigger, parameters);
    }

    /**
     * Checks presence only; extra lines and order are not checked.
     */
    private static void assertSent(List<String> lines, String... expected) {
        for (String line : expected) {
            assertTrue(line + " not in " + lines, lines.contains(line));
        }
    }

    @Test
    public void triggersScreensAndAdEventsReachEachTrackersOwnCall() {
        startEngine();
        // Engine setup alone logs nothing under GameAnalytics; its configure and initialize calls
        // appear only once an activity is set up.
        assertTrue(drain("GameAnalytics").isEmpty());
        Robolectric.buildActivity(Activity.class).setup();
        assertSent(drain("GameAnalytics"), "GameAnalytics configureBuild build=1.0",
                "GameAnalytics configureAvailableResourceCurrencies [coins, gems]",
                "GameAnalytics configureAvailableResourceItemTypes [level_reward, shop]",
                "GameAnalytics initializeWithGameKey gameKey=examplegamekey secretKeySet=true");

        fire("LevelStart");
        // The exact list shows that LevelStart reaches Adjust, Firebase and Answers, while
        // GoogleAnalytics and GameAnalytics log nothing.
        assertEquals(Arrays.asList("Adjust trackEvent token=lvlst1 callbackParams={} partnerParams={}",
                "FirebaseAnalytics logEvent name=LevelStart params={}",
                "Answers logCustom name=LevelStart attributes={}"), drain(SDK_TAGS.toArray(new String[0])));

        // Each tracker reshapes the same parameters. Adjust prefixes the keys with gzc_ in both
        // maps, Firebase renames the event and its keys, and GameAnalytics turns item_quantity 50
        // into amount=50.0. No tracker receives event_type itself.
        fire("CoinsEarned", "event_type", "resource", "source_type", "level_reward", "item_type", "coins",
                "item_id", "chest", "item_quantity", "50");
        assertSent(drain(SDK_TAGS.toArray(new String[0])),
                "Adjust trackEvent token=coins1 callbackParams={gzc_item_id=chest, gzc_item_type=coins, "
                        + "gzc_source_type=level_reward, gzc_item_quantity=50} partnerParams={gzc_item_id=chest, "
                        + "gzc_item_type=coins, gzc_source_type=level_reward, gzc_item_quantity=50}",
                "FirebaseAnalytics logEvent name=earn_virtual_currency params={item_category=level_reward, "
                        + "item_id=chest, quantity=50, virtual_currency_name=coins}",
                "Answers logCustom name=CoinsEarned attributes={item_id=chest, item_quantity=50, "
                        + "item_type=coins, source_type=level_reward}",
                "GameAnalytics addResourceEvent flowType=Source currency=coins amount=50.0 "
                        + "itemType=level_reward itemId=chest");

        fire("ItemPurchased", "event_type", "revenue", "analytics_event_name", "ItemPurchased",
                "currency", "USD", "item_price", "1.15", "item_id", "no_ads", "item_type", "shop",
                "order_id", "GPA.1", "screen", "store", "receipt", "r1");
        List<String> revenue = drain(SDK_TAGS.toArray(new String[0]));
        // Exactly three lines, from Adjust, Answers and GameAnalytics in that order, so Firebase
        // logs nothing for this revenue event.
        assertEquals(revenue.toString(), 3, revenue.size());
        assertTrue(revenue.get(0).startsWith("Adjust trackEvent token=purch1 revenue=1.15 currency=USD orderId=GPA.1"));
        assertTrue(revenue.get(1).startsWith("Answers logPurchase price=1.150000000000000 currency=USD success=true "
                + "itemName=not set itemType=shop itemId=no_ads"));
        // The price 1.15 becomes amount=115 here, a hundred times the value the other trackers
        // get.
        assertEquals("GameAnalytics addBusinessEvent currency=USD amount=115 itemType=shop itemId=no_ads "
                + "cartType=store receipt=r1", revenue.get(2));

        fire("PushTokenReceived", "event_type", "device_token_received", "device_token_string", "token-1");
        // The push token reaches Adjust alone.
        assertEquals(Collections.singletonList("Adjust setPushToken token=token-1"),
                drain(SDK_TAGS.toArray(new String[0])));

        fire("MainMenuShown");
        fire("ShopShown");
        List<String> screens = drain("GoogleAnalytics", "Answers");
        assertSent(screens, "GoogleAnalytics setScreenName main_menu", "GoogleAnalytics setScreenName ShopShown",
                "Answers logContentView contentType=screen contentName=main_menu",
                "Answers logContentView contentType=screen contentName=ShopShown",
                "Answers logCustom name=ShopShown attributes={}");
        // MainMenuShown is sent as main_menu while ShopShown keeps its trigger name. The second
        // drained line must be GoogleAnalytics' screenview hit for main_menu.
        assertTrue(screens.toString(), screens.get(1).matches("GoogleAnalytics send \\{.*&cd=main_menu.*&t=screenview.*"));

        Map<String, Object> attributes = new HashMap<>();
        attributes.put("ad_format", "banner");
        // Posted straight to the dispatcher rather than fired as a trigger; ad_format banner
        // yields the event name impression_banner.
        EventDispatcher.getInstance().postEvent("AdvertisingEvent_Impression", this, attributes);
        assertSent(drain(SDK_TAGS.toArray(new String[0])),
                "FirebaseAnalytics logEvent name=impression_banner params={ad_format=banner}",
                "Answers logCustom name=impression_banner attributes={ad_format=banner}");
    }

    @Test
    public void advertisingIdBecomesTheGoogleAnalyticsClientId() throws Exception {
        startEngine();
        String id = AdvertisingIdClient.getAdvertisingIdInfo(null).getId();
        // Waits until the device info loader has logged the id, so the trigger fired next can
        // carry it. drainKeep clears nothing while polling.
        Loopers.runUntil(() -> drainKeep("analyticsbroker/DeviceInfoLoader").contains("Adv ID: " + id), 5000);
        fire("ShopShown");
        List<String> lines = drain("GoogleAnalytics");
        assertTrue(lines.toString(), lines.contains("GoogleAnalytics setClientId " + id));
        // The last GoogleAnalytics line is the hit for ShopShown, carrying the id as cid.
        assertTrue(lines.toString(), lines.get(lines.size() - 1).contains("&cid=" + id));
    }

    /**
     * Reads one tag without clearing, so it can be polled repeatedly and leaves every line for a
     * later drain.
     */
    static List<String> drainKeep(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void disabledOrMisconfiguredTrackersAreLeftOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without AdjustToken in the meta-data, Adjust stays off even though its config enables
        // it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("AdjustToken");
        AnalyticsBrokerPlugin plugin = new AnalyticsBrokerPlugin();
        // firebase has no enabled key and stays off, and two trackers are disabled, so Answers is
        // the one tracker left.
        plugin.setup(new AppConfiguration(new JSONObject("{'plugins': {'analyticsbroker': {'attributes': {"
                + "'adjust': {'enabled': true, 'environment': 'sandbox'}, 'firebase': {},"
                + "'googleanalytics': {'enabled': false}, 'answers': {'enabled': true},"
                + "'gameanalytics': {'enabled': false}}}}}")));
        Robolectric.buildActivity(Activity.class).setup();
        plugin.act(new Trigger("LevelStart"), new HashMap<String, Object>());
        assertEquals(Collections.singletonList("Answers logCustom name=LevelStart attributes={}"),
                drain(SDK_TAGS.toArray(new String[0])));
    }

    @Test
    public void aManifestWithoutMetaDataLeavesTheTrackersThatNeedItOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no meta-data at all, only Answers logs, while the other enabled trackers stay off.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = null;
        AnalyticsBrokerPlugin plugin = new AnalyticsBrokerPlugin();
        plugin.setup(new AppConfiguration(new JSONObject("{'plugins': {'analyticsbroker': {'attributes': {"
                + "'adjust': {'enabled': true, 'environment': 'sandbox'}, 'googleanalytics': {'enabled': true},"
                + "'answers': {'enabled': true}, 'gameanalytics': {'enabled': true}}}}}")));
        Robolectric.buildActivity(Activity.class).setup();
        plugin.act(new Trigger("LevelStart"), new HashMap<String, Object>());
        assertEquals(Collections.singletonList("Answers logCustom name=LevelStart attributes={}"),
                drain(SDK_TAGS.toArray(new String[0])));
    }
}
