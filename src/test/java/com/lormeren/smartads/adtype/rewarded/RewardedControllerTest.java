/*
 * Drives one rewarded video through its controller under Robolectric and checks the events it
 * sends. The test builds the Unity game activity, creates the AdManager and ConnectReachability
 * singletons, and records the chosen dispatcher events as short strings. It then loads an ad,
 * shows it and expects a reload. Time moves only through Loopers.runFor, which advances the main
 * looper's clock, so each check that depends on a callback comes after such a wait.
 */
package com.lormeren.smartads.adtype.rewarded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lormeren.appengine.AppEngineApplication;
import com.lormeren.appengine.eventdispatcher.EventDispatcher;
import com.lormeren.connectreachability.ConnectReachability;
import com.lormeren.smartads.AdManager;
import com.lormeren.testsupport.Loopers;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A rewarded video through the real controller, presenter and loader (MoPub's stand-in serves it). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppEngineApplication.class)
public class RewardedControllerTest {

    @Test
    public void loadsShowsAndReportsTheRewardAndCloseThenReloads() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AdManager.createInstance(game);
        ConnectReachability.createInstance(game);
        List<String> events = new ArrayList<>();
        for (String type : Arrays.asList("AdvertisingEvent_RewardedVideoStart", "AdvertisingEvent_RewardedVideoEnd",
                "AdvertisingEvent_RewardedVideoQuit", "BannerEvent_RewardedVideoOnCloseScreen")) {
            // Each event is kept as the part of its type after the first underscore, plus " true"
            // or " false" when its attributes hold hasRewardAvailable. For example,
            // BannerEvent_RewardedVideoOnCloseScreen with hasRewardAvailable true is recorded as
            // "RewardedVideoOnCloseScreen true". RewardedVideoQuit is observed as well, so a stray
            // quit would make the list checked at the end differ.
            EventDispatcher.getInstance().addObserver(type, event -> events.add(type.substring(type.indexOf('_') + 1)
                    + (event.getAttributes().containsKey("hasRewardAvailable") ? " " + event.getAttributes().get("hasRewardAvailable") : "")));
        }

        // The test network has no rewarded support: its entry is skipped and MoPub is level 1.
        RewardedController controller = new RewardedController(game,
                Arrays.asList("tag=rewarded_test", "mopub_rewarded"), Arrays.asList("LORMEREN_TEST", "MOPUB"),
                Arrays.asList("REWARDED_VIDEO", "REWARDED_VIDEO"), Collections.singletonList("REWARDED_TEST"),
                2L, 2L, null, null, null);
        // Right after construction nothing is ready, because loading needs looper time to run.
        assertFalse(controller.hasNetworkAdReady());
        Loopers.runFor(100);
        assertTrue(controller.hasNetworkAdReady());
        assertEquals(1, controller.getReadyAd().getLevel());

        controller.show("REWARDED_TEST", null);
        // The shown ad stops counting as ready at once, before any posted callback has run.
        assertFalse(controller.hasNetworkAdReady());
        Loopers.runFor(100);
        assertEquals(Arrays.asList("RewardedVideoStart", "RewardedVideoEnd", "RewardedVideoOnCloseScreen true"), events);
        // Within the same 100 ms after the close, the controller has already loaded a new ad.
        assertTrue(controller.hasNetworkAdReady());
    }
}
