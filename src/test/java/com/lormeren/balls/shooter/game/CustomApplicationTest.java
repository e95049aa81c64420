package com.lormeren.balls.shooter.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lormeren.appengine.AppEngine;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The start as the program joins it: Android creates CustomApplication, which runs both plugins. */
@RunWith(RobolectricTestRunner.class)
public class CustomApplicationTest {

    /**
     * Returns the tags of every captured log item containing the text, in logged order; the log is
     * never cleared, so counts add up across the test.
     */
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
    public void theStartRunsBothPluginsFromTheBundledConfigurationThroughTheLifecycle() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CustomApplication);
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();

        AppEngine.instance().fireTrigger("LevelStart", null);
        assertEquals(Collections.singletonList("Adjust"), logged("trackEvent token=lvlst1"));

        List<String> plugins = Arrays.asList("analyticsbroker/AnalyticsBrokerPlugin", "SmartAds/SmartAdsPlugin");
        assertEquals(plugins, logged("did become active"));
        game.pause().stop();
        assertEquals(plugins, logged("did enter background"));
        game.restart().resume();
        // Four because the whole log is read: two plugins, each active once at setup and once
        // after the restart.
        assertEquals(4, logged("did become active").size());
    }
}
