/*
 * Starts three plugins in turn and checks that only the one told to send every minute produces
 * keep-alive lines within about 70 seconds of real time. startWithRemoteAttributes gives each
 * plugin its own remote attributes, or none, through a local config server. It waits until the
 * engine reports that remote attributes are available, then fires three events. The starting,
 * firing and log-draining helpers are shared with AnalyticsBrokerPluginTest.
 */
package com.lormeren.analyticsbroker;

import static com.lormeren.analyticsbroker.AnalyticsBrokerPluginTest.SDK_TAGS;
import static com.lormeren.analyticsbroker.AnalyticsBrokerPluginTest.drain;
import static com.lormeren.analyticsbroker.AnalyticsBrokerPluginTest.drainKeep;
import static com.lormeren.analyticsbroker.AnalyticsBrokerPluginTest.fire;
import static com.lormeren.analyticsbroker.AnalyticsBrokerPluginTest.startEngine;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lormeren.appengine.AppEngine;
import com.lormeren.appengine.AppEngineApplication;
import com.lormeren.appengine.eventdispatcher.EventDispatcher;
import com.lormeren.testsupport.ConfigServer;
import com.lormeren.testsupport.Loopers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Keep-alive from the remote attribute, in a JVM of its own: earlier plugins would also hear the attributes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppEngineApplication.class)
public class KeepAliveTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Sets a new plugin up with the remote attributes given (none: no server), sends an event to each tracker. */
    private void startWithRemoteAttributes(String remoteAttributes) throws Exception {
        // A new folder for each call, so one plugin's attributes file never leaks into the next
        // call.
        File folder = temp.newFolder();
        if (remoteAttributes != null) {
            Files.write(new File(folder, "remote_attributes.json").toPath(), remoteAttributes.getBytes("UTF-8"));
        }
        final List<Object> received = new ArrayList<>();
        // The observer is added before the engine starts, so the notification cannot be missed;
        // the list is local, so each call waits only for its own notification.
        EventDispatcher.getInstance().addObserver(AppEngine.REMOTE_ATTRIBUTES_AVAILABLE, event -> received.add(event));
        // With no attributes the resource is null, and try-with-resources skips closing it;
        // otherwise the server is closed once the attributes have arrived.
        try (ConfigServer ignored = remoteAttributes == null ? null : ConfigServer.serve(folder)) {
            startEngine();
            Robolectric.buildActivity(Activity.class).setup();
            // Even without a server, this wait ends only once the event arrives, so the engine
            // must post it in that case too.
            Loopers.runUntil(() -> !received.isEmpty(), 10000);
        }
        fire("LevelStart");
        fire("MainMenuShown");
        fire("CoinsEarned", "event_type", "resource", "source_type", "level_reward", "item_type", "coins",
                "item_quantity", "5");
    }

    /**
     * Three plugins in turn: no attribute (the 25-minute default), -1 (off) and 1 (every minute).
     * The keep-alive timers run in real time, so only the one-minute plugin sends within 70 s.
     */
    @Test
    public void keepAliveFollowsTheRemoteAttribute() throws Exception {
        startWithRemoteAttributes(null);
        startWithRemoteAttributes("{\"KEEP_ALIVE_INTERVAL\": -1}");
        startWithRemoteAttributes("{\"KEEP_ALIVE_INTERVAL\": 1}");
        // Only the plugin started with no attribute should fall back to the default, so exactly
        // one matching line is expected across the three starts.
        assertEquals(1, drainKeep("analyticsbroker/AnalyticsBrokerPlugin").stream()
                .filter(line -> line.contains("default interval of 25 minutes")).count());
        // Drained so that the keep-alive count below only sees lines logged from here on.
        drain();
        // 50 s is under one minute, so even the one-minute plugin has not sent yet.
        Thread.sleep(50000);
        assertEquals(Collections.emptyList(), keepAlives());
        // At about 70 s in total, the one-minute timer has fired once, while the 25-minute default
        // and the disabled plugin stay silent.
        Thread.sleep(20000);
        List<String> sent = keepAlives();
        assertEquals(sent.toString(), 5, sent.size());
    }

    /**
     * Collects the SDK-tagged lines drained since the last drain that carry either keep-alive
     * marker.
     */
    private static List<String> keepAlives() {
        List<String> sent = new ArrayList<>();
        for (String line : drain(SDK_TAGS.toArray(new String[0]))) {
            if (line.contains("keep_alive") || line.contains("token=kpalv1")) {
                sent.add(line);
            }
        }
        return sent;
    }
}
