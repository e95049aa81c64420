/*
 * Checks the engine's own rules with two recording plugins instead of real ones: setup order by
 * initialization priority, routing of triggers and their per-plugin parameters, foreground and
 * background calls, and when remote attributes arrive. Both plugins append to one shared calls
 * list, so the assertions can check the order across plugins. One test drives EventDispatcher
 * directly, to check observer removal during dispatch and events posted without attributes.
 */
package com.lormeren.appengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lormeren.appengine.configuration.AppConfiguration;
import com.lormeren.appengine.eventdispatcher.EventDispatcher;
import com.lormeren.appengine.eventdispatcher.IEventObserver;
import com.lormeren.appengine.eventdispatcher.events.Event;
import com.lormeren.appengine.plugins.IPlugin;
import com.lormeren.appengine.plugins.PluginExecutionResult;
import com.lormeren.appengine.plugins.RegisteredPlugins;
import com.lormeren.appengine.plugins.Version;
import com.lormeren.appengine.triggers.Trigger;
import com.lormeren.testsupport.ConfigServer;
import com.lormeren.testsupport.Loopers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The engine's own rules, with plugins of the test's own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppEngineApplication.class)
public class AppEngineTest {

    /**
     * Shared by both plugins, so one list records the order of calls across them.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * An inner, non-static class, so every instance appends to the enclosing test's calls list.
     */
    private class RecordingPlugin implements IPlugin {
        final String identifier;
        final int priority;
        final String defaultTrigger;
        /**
         * Set by act, so a test can check exactly which map the engine handed this plugin.
         */
        Map<String, Object> lastParameters;

        RecordingPlugin(String identifier, int priority, String defaultTrigger) {
            this.identifier = identifier;
            this.priority = priority;
            this.defaultTrigger = defaultTrigger;
        }

        public String getIdentifier() { return identifier; }
        public String getName() { return identifier; }
        public Version getVersion() { return new Version("1"); }
        public String getBuildNumber() { return "1"; }
        public int getInitializationPriority() { return priority; }
        public boolean isInitializedBeforeRemoteConfig() { return true; }

        public void setup(AppConfiguration configuration) {
            // Records the attribute keys of this plugin's configuration; the first test checks
            // them for "adjust" and "triggerPlacementMap".
            calls.add(identifier + ".setup " + configuration.configForPlugin(identifier, true).getAttributes().keySet());
        }

        public ArrayList<Trigger> getDefaultTriggers() {
            // A new mutable list on each call, holding the one trigger this plugin claims by
            // default.
            return new ArrayList<>(Collections.singletonList(new Trigger(defaultTrigger)));
        }

        public PluginExecutionResult act(Trigger trigger, Map<String, Object> parameters) {
            calls.add(identifier + ".act " + trigger.getName());
            lastParameters = parameters;
            return PluginExecutionResult.ExecutionFinished;
        }

        public void applicationDidEnterBackground(Activity activity) { calls.add(identifier + ".background"); }
        public void applicationDidBecomeActive(Activity activity) { calls.add(identifier + ".active"); }
    }

    /**
     * Registered first but with the larger priority number, so the expected setup order cannot
     * come from list order.
     */
    private final RecordingPlugin smartads = new RecordingPlugin("smartads", 10000, "SmartDefault");
    private final RecordingPlugin analytics = new RecordingPlugin("analyticsbroker", 1000, "AnalyticsDefault");

    private void setup() {
        RegisteredPlugins registered = new RegisteredPlugins();
        registered.setRegisteredPlugins(Arrays.<IPlugin>asList(smartads, analytics));
        AppEngine.instance().setupWithPlugins(registered);
    }

    @Test
    public void setsPluginsUpByPriorityAndRoutesTriggersWithTheirParameters() {
        setup();
        // analyticsbroker (1000) is set up before smartads (10000), although it was registered
        // second.
        assertTrue(calls.get(0).startsWith("analyticsbroker.setup [") && calls.get(0).contains("adjust"));
        assertTrue(calls.get(1).startsWith("smartads.setup [") && calls.get(1).contains("triggerPlacementMap"));

        calls.clear();
        Map<String, Object> parameters = new HashMap<>();
        // Parameters are keyed by plugin identifier; smartads later receives a map equal to this
        // whole map.
        parameters.put("smartads", new HashMap<String, Object>());
        AppEngine.instance().fireTrigger("SmartDefault", parameters);
        AppEngine.instance().fireTrigger("AnalyticsDefault", null);
        // Not a default trigger of either plugin, yet the expected list shows it reaching
        // analyticsbroker.
        AppEngine.instance().fireTrigger("LevelStart", null);
        // No plugin claims this trigger: nothing is recorded and nothing is thrown.
        AppEngine.instance().fireTrigger("NobodysTrigger", null);

        assertEquals(Arrays.asList("smartads.act SmartDefault", "analyticsbroker.act AnalyticsDefault",
                "analyticsbroker.act LevelStart"), calls);
        // Fired with null, yet analyticsbroker got an empty map, not null.
        assertTrue(analytics.lastParameters.isEmpty());
        assertEquals(parameters, smartads.lastParameters);
    }

    @Test
    public void observersReceiveAttributesAndMayRemoveThemselves() {
        final List<String> seen = new ArrayList<>();
        IEventObserver once = new IEventObserver() {
            public void notifyEvent(Event event) {
                seen.add("once " + event.getAttributes().get("ad_format"));
                // Removes itself during its own notification; the expected list shows "always"
                // still received that same first event.
                EventDispatcher.getInstance().removeObserver("Type", this);
            }
        };
        IEventObserver always = new IEventObserver() {
            public void notifyEvent(Event event) {
                seen.add("always " + event.getAttributes().get("ad_format") + " " + event.getDispatchingObject());
            }
        };
        EventDispatcher.getInstance().addObserver("Type", once);
        EventDispatcher.getInstance().addObserver("Type", always);
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("ad_format", "banner");

        EventDispatcher.getInstance().postEvent("Type", "sender", attributes);
        // Posted without attributes, yet getAttributes is not null; its "ad_format" lookup gives
        // null, hence "always null sender".
        EventDispatcher.getInstance().postEvent("Type", "sender");
        // No observer for this type, so nothing is added.
        EventDispatcher.getInstance().postEvent("OtherType", "sender", attributes);

        assertEquals(Arrays.asList("once banner", "always banner sender", "always null sender"), seen);
    }

    @Test
    public void foregroundAndBackgroundReachThePlugins() {
        setup();
        calls.clear();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // The second activity is still started, so stopping the first sends no background call;
        // "active" was sent once, although two activities were set up.
        first.pause().stop();
        assertEquals(Arrays.asList("analyticsbroker.active", "smartads.active"), calls);

        // Only when the last started activity stops do the plugins hear "background"; starting it
        // again sends "active" again, in priority order each time.
        second.pause().stop();
        second.start().resume();
        assertEquals(Arrays.asList("analyticsbroker.active", "smartads.active",
                "analyticsbroker.background", "smartads.background",
                "analyticsbroker.active", "smartads.active"), calls);
    }

    @Test
    public void remoteAttributesFromTheServerArriveAfterSetup() throws Exception {
        final List<Integer> received = new ArrayList<>();
        EventDispatcher.getInstance().addObserver(AppEngine.REMOTE_ATTRIBUTES_AVAILABLE, new IEventObserver() {
            public void notifyEvent(Event event) {
                received.add(AppEngine.instance().getRemoteAttributes().getIntValue("KEEP_ALIVE_INTERVAL"));
            }
        });
        try (ConfigServer ignored = ConfigServer.serve(ConfigServer.STUB_FOLDER)) {
            setup();
            // Attributes are not delivered during setup itself; they arrive only as the looper
            // runs.
            assertTrue(received.isEmpty());
            Loopers.runUntil(() -> !received.isEmpty(), 10000);
        }
        assertEquals(Collections.singletonList(20), received);

        received.clear();
        // No server this time: the event still arrives, but the attribute reads as null.
        setup();
        Loopers.runUntil(() -> !received.isEmpty(), 10000);
        assertEquals(Collections.singletonList((Integer) null), received);
    }
}
