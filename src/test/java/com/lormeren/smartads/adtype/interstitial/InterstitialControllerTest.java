/*
 * Builds InterstitialController instances directly on the game's activity, after AdManager and
 * ConnectReachability are created from that activity. Each controller reports to a listener that
 * records its callbacks as "name level" strings. The controller helper fixes two placements
 * (INTER_A at probability 100, INTER_NEVER at -1) and LevelPolicy(40). The tests drive the
 * looper's clock and check which ad ends up ready, how many requests were made, and which
 * callbacks and engine events appear. They cover a failing tag followed by show gating and reload,
 * Chartboost through its router, BestAdPolicy retrying only higher tags, a request counter with a
 * timeout, and pause and resume.
 */
package com.lormeren.smartads.adtype.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lormeren.appengine.AppEngineApplication;
import com.lormeren.appengine.eventdispatcher.EventDispatcher;
import com.lormeren.connectreachability.ConnectReachability;
import com.lormeren.gazeustestad.sdk.LormerenTestInterstitialActivity;
import com.lormeren.smartads.AdManager;
import com.lormeren.smartads.SmartAd;
import com.lormeren.smartads.adloader.policy.BestAdPolicy;
import com.lormeren.smartads.adloader.policy.LevelPolicy;
import com.lormeren.smartads.adremote.model.Network;
import com.lormeren.smartads.adremote.model.NetworkRequestCounterConfig;
import com.lormeren.smartads.networkAd.NetworkAd;
import com.lormeren.smartads.networkAd.manager.chartboost.ChartboostRouter;
import com.lormeren.testsupport.Loopers;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Interstitials through the real controller, loader and network ads (test network and stand-ins). */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppEngineApplication.class)
public class InterstitialControllerTest {

    /**
     * Callbacks are recorded in the order they arrive, each with the level of its ad, so whole
     * sequences can be compared.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity game;

    /**
     * Every callback appends its own word; the tests never expect "rewardedDismiss" from an
     * interstitial.
     */
    private final SmartAd.SmartAdListener listener = new SmartAd.SmartAdListener() {
        public void onRewardedDismiss(SmartAd ad, int level) { calls.add("rewardedDismiss " + level); }
        public void onInterstitialDismiss(SmartAd ad, int level) { calls.add("dismiss " + level); }
        public void onInterstitialPresentationError(SmartAd ad, int level) { calls.add("error " + level); }
        public void onPresentScreen(SmartAd ad, int level) { calls.add("present " + level); }
        public void onLeaveApplication(SmartAd ad, int level) { calls.add("leave " + level); }
        public void onReceiveAd(SmartAd ad, int level) { calls.add("receive " + level); }
        public void onReadyToPresent(SmartAd ad, int level, boolean ready) { calls.add("ready " + level); }
    };

    @Before
    public void startGame() {
        // AdManager and ConnectReachability are created here, before any test builds its
        // controller.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AdManager.createInstance(game);
        AdManager.instance().setActivity(game);
        ConnectReachability.createInstance(game);
    }

    /**
     * The helper takes networks before tags, but the constructor takes tags first. Keep the swap
     * in mind when adding arguments.
     */
    private InterstitialController controller(List<String> networks, List<String> tags, int eventsToEnable,
                                              Map<Network, NetworkRequestCounterConfig> counters, Integer timeoutSec) {
        // Placements and probabilities are matched by index. The 30 after eventsToEnable is the
        // cooldown the first test's comments describe.
        InterstitialController controller = new InterstitialController(game, EventDispatcher.getInstance(), tags, networks,
                Arrays.asList("INTER_A", "INTER_NEVER"), Arrays.asList(100, -1), eventsToEnable, 30, 2L, 2L,
                Collections.singletonList(new LevelPolicy(40)), counters, timeoutSec, null, null, null);
        controller.setListener(listener);
        return controller;
    }

    /** Runs the main looper's clock forward until the condition holds. */
    static void until(java.util.concurrent.Callable<Boolean> condition, long millis) throws Exception {
        // This version, unlike SmartAdsGame.until, advances only the main looper, 100 ms per step,
        // and does not sleep. With millis 10000 the condition is checked at t=0 through t=10000,
        // so the looper runs 101 times (10.1 s of clock) before the check at t=10100 throws.
        for (long t = 0; !condition.call(); t += 100) {
            if (t > millis) throw new AssertionError("condition not met within " + millis + " ms");
            Loopers.runFor(100);
        }
    }

    /**
     * The returned list is filled later, as events of these types are dispatched.
     */
    private List<String> observe(String... types) {
        List<String> seen = new ArrayList<>();
        for (String type : types) {
            EventDispatcher.getInstance().addObserver(type, event -> seen.add(event.getType()));
        }
        return seen;
    }

    @Test
    public void skipsAFailingTagThenShowsTheTestAdWhenTheGatesAllowAndReloadsAfterTheDismiss() throws Exception {
        List<String> events = observe("AdvertisingEvent_Impression");
        // Level 0 never loads (success probability 0) and level 1 loads. The ready ad is therefore
        // inter_ok at level 1 after two requests, and MoPub at level 2 is never asked.
        InterstitialController controller = controller(
                Arrays.asList("LORMEREN_TEST", "LORMEREN_TEST", "MOPUB"),
                Arrays.asList("tag=inter_fail&loadSuccessProbability=0", "tag=inter_ok", "mopub_inter"), 1, null, null);

        until(() -> controller.getReadyAd() != null, 10000);
        NetworkAd ready = controller.getReadyAd();
        assertEquals(1, ready.getLevel());
        assertEquals("inter_ok", ready.getTag());
        assertEquals(2, controller.getAdLoaderMetrics$balls_shooter_native().getRequestCount());

        // events_to_enable_interstitial = 1: the first attempt only counts; probability -1 never passes.
        assertFalse(controller.tryToShow("INTER_A"));
        // INTER_NEVER's probability of -1 fails regardless of the other gates.
        assertFalse(controller.tryToShow("INTER_NEVER"));
        assertTrue(controller.tryToShow("INTER_A"));
        // Only the show that passed produced a callback; the two refused attempts added nothing.
        assertEquals(Arrays.asList("ready 1"), calls);

        // The controller starts the test network's activity; the test builds it from the recorded
        // intent so it can destroy it later.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(LormerenTestInterstitialActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LormerenTestInterstitialActivity> shown =
                Robolectric.buildActivity(LormerenTestInterstitialActivity.class, intent).setup();
        Loopers.runFor(100);
        assertEquals(Arrays.asList("ready 1", "present 1"), calls);
        // The impression event is sent together with the present callback.
        assertEquals(Arrays.asList("AdvertisingEvent_Impression"), events);
        shown.pause().stop().destroy();
        Loopers.runFor(100);
        // Dismiss is reported once the ad activity is destroyed and the looper runs.
        assertEquals(Arrays.asList("ready 1", "present 1", "dismiss 1"), calls);

        // Reloaded from the top of the waterfall; the cooldown (30 s from the dismiss) holds it back.
        until(() -> controller.getReadyAd() != null, 10000);
        // The reload again ends on inter_ok, because level 0 fails once more.
        assertEquals("inter_ok", controller.getReadyAd().getTag());
        assertFalse(controller.tryToShow("INTER_A"));
        // The refused show started no activity.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void aChartboostInterstitialLoadsThroughItsRouterAndIsShown() throws Exception {
        ChartboostRouter.INSTANCE.init(game, "cb_app", "cb_sig"); // as reading the configuration does
        // With eventsToEnable 0 the first show passes, and the only tag sits at level 0.
        InterstitialController controller = controller(Arrays.asList("CHARTBOOST_PUBLISHER"),
                Arrays.asList("appId=cb_app&appSignature=cb_sig&location=Default"), 0, null, null);
        until(() -> controller.getReadyAd() != null, 5000);
        assertTrue(controller.tryToShow("INTER_A"));
        Loopers.runFor(100);
        // All three callbacks arrive within 100 ms of the show; the test never closes a Chartboost
        // screen.
        assertEquals(Arrays.asList("ready 0", "present 0", "dismiss 0"), calls);
    }

    @Test
    public void aLowerAdThanTheBestIsKeptWhileOnlyTheTagsAboveItAreRetried() throws Exception {
        // Networks without interstitial support are left out, so the levels have gaps (0 and 3).
        InterstitialController controller = new InterstitialController(game, EventDispatcher.getInstance(),
                Arrays.asList("tag=better_fail&loadSuccessProbability=0", "colony", "colony", "mopub_inter"),
                Arrays.asList("LORMEREN_TEST", "AD_COLONY", "AD_COLONY", "MOPUB"), Arrays.asList("INTER_A"), Arrays.asList(100),
                0, 0, 2L, 2L, Collections.singletonList(new BestAdPolicy()), null, null, null, null, null);
        // The first pass ends on MoPub at level 3 after two requests, one to the test network and
        // one to MoPub.
        until(() -> controller.getReadyAd() != null, 5000);
        assertEquals(3, controller.getReadyAd().getLevel());
        assertEquals(2, controller.getAdLoaderMetrics$balls_shooter_native().getRequestCount());
        // 2.5 s of clock gives BestAdPolicy time to retry. Level 0 is the only tag above the ready
        // ad.
        Loopers.runFor(2500);
        // The retry asked the test network only; the MoPub ad is still the one to show.
        assertEquals(3, controller.getAdLoaderMetrics$balls_shooter_native().getRequestCount());
        // The retry failed again, so the level-3 MoPub ad stays ready.
        assertEquals(3, controller.getReadyAd().getLevel());
    }

    @Test
    public void requestCounterDeniesAndTimeoutSkipsTheTestNetworkSoTheStandInFills() throws Exception {
        List<String> events = observe("AdvertisingEvent_RequestTimeout");
        // The test network may make one request per 600 s, so the second test-network tag is
        // refused without a request.
        NetworkRequestCounterConfig once = new NetworkRequestCounterConfig();
        once.setMaxRequests(1);
        once.setCooldownInSec(600);
        // Timeout is 1 s, and the first tag's loadDelay of 30 keeps it loading far longer, so the
        // timeout ends that request.
        InterstitialController controller = controller(
                Arrays.asList("LORMEREN_TEST", "LORMEREN_TEST", "MOPUB"),
                Arrays.asList("tag=inter_slow&loadDelay=30", "tag=inter_second", "mopub_inter"), 0,
                Collections.singletonMap(Network.LORMEREN_TEST, once), 1);

        // 900 ms is still below the 1 s timeout, so no timeout event yet.
        Loopers.runFor(900);
        assertTrue(events.isEmpty());
        until(() -> controller.getReadyAd() != null, 10000);
        assertEquals(Arrays.asList("AdvertisingEvent_RequestTimeout"), events);
        // getDefinedNetwork shows that the ready ad came from MoPub's tag, the third in the
        // waterfall.
        assertEquals(Network.MOPUB, controller.getReadyAd().getDefinedNetwork());
        // The second test-network tag was denied before any request: two requests in all.
        assertEquals(2, controller.getAdLoaderMetrics$balls_shooter_native().getRequestCount());
    }

    @Test
    public void pauseHoldsTheWaterfallAndResumeRestartsItWhereItStopped() throws Exception {
        InterstitialController controller = controller(
                Arrays.asList("LORMEREN_TEST", "LORMEREN_TEST"),
                Arrays.asList("tag=pause_fail&loadSuccessProbability=0", "tag=pause_ok"), 0, null, null);
        // Pausing right after construction lets the first request run but stops the waterfall from
        // moving on.
        controller.pause();
        Loopers.runFor(5000);
        // The first tag failed while paused; the second was not requested.
        assertNull(controller.getReadyAd());
        // One request in all: the failed first tag, with the second never asked during 5 s paused.
        assertEquals(1, controller.getAdLoaderMetrics$balls_shooter_native().getRequestCount());

        controller.resume();
        // After resume the waterfall continues at the second tag instead of starting over.
        until(() -> controller.getReadyAd() != null, 10000);
        assertEquals("pause_ok", controller.getReadyAd().getTag());

        // A load finishing while paused is held and handed over on resume.
        controller.tryToShow("INTER_A");
        // This second controller has a single tag, so any load it makes is that tag.
        InterstitialController second = controller(Arrays.asList("LORMEREN_TEST"), Arrays.asList("tag=pause_held"), 0, null, null);
        second.pause();
        // 3 s is enough for the tag to load, but the result is held while paused.
        Loopers.runFor(3000);
        assertNull(second.getReadyAd());
        second.resume();
        // The held ad is ready right after resume, without running the looper.
        assertNotNull(second.getReadyAd());
    }
}
