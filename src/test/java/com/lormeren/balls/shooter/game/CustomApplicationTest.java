package com.lormeren.balls.shooter.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lormeren.appengine.AppEngine;
import com.lormeren.appengine.eventdispatcher.EventDispatcher;
import com.lormeren.appengine.eventdispatcher.IEventObserver;
import com.lormeren.appengine.eventdispatcher.events.Event;
import com.lormeren.testsupport.Loopers;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The start as the program joins it: Android creates CustomApplication, which runs both plugins. */
@RunWith(RobolectricTestRunner.class)
public class CustomApplicationTest {

    private static List<String> logged(String text) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                found.add(item.tag);
            }
        }
        return found;
    }

    @Test
    public void theStartRunsBothPluginsFromTheBundledConfigurationThroughTheLifecycle() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CustomApplication);
        final List<String> events = new ArrayList<>();
        EventDispatcher.getInstance().addObserver("BannerEvent_AdsReady", new IEventObserver() {
            public void notifyEvent(Event event) {
                events.add(event.getType());
            }
        });
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();

        AppEngine.instance().fireTrigger("LevelStart", null);
        assertEquals(Collections.singletonList("Adjust"), logged("trackEvent token=lvlst1"));

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("smartads", new HashMap<String, Object>());
        AppEngine.instance().fireTrigger("AdvertisingEvent_LazyInitialize", parameters);
        Loopers.runUntil(() -> !events.isEmpty(), 10000);

        game.pause().stop();
        assertEquals(2, logged("did enter background").size());
        game.restart().resume();
        assertEquals(2, logged("did become active").size() - 2);
    }
}
