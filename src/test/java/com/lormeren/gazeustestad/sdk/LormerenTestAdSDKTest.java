/*
 * Drives interstitials of the test-ad SDK, each with a listener that records its named callbacks
 * into one events list. The first test checks load timing in looper time, a zero load probability
 * failing with code 500, and the skip count failing loads at once. The second checks that a zero
 * presentation probability refuses to show, and that showing starts the SDK's interstitial
 * activity, whose click and close reach only the ad that was shown.
 */
package com.lormeren.gazeustestad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lormeren.appengine.AppEngineApplication;
import com.lormeren.testsupport.Loopers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The test-ad SDK: timed loads, probabilities, skip count, and its interstitial activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppEngineApplication.class)
public class LormerenTestAdSDKTest {

    private final List<String> events = new ArrayList<>();

    @Before
    public void resetSdk() {
        // The SDK is a single shared instance, so it is reset before each test to keep earlier
        // loads and skips from carrying over.
        LormerenTestAdSDK.INSTANCE.reset(null);
    }

    /**
     * The name only labels the recorded events; the other arguments are passed through in
     * constructor order, with fixed values for the rest.
     */
    private LormerenTestAdInterstitial interstitial(final String name, String tag, long loadDelay,
                                                    int loadProbability, int presentationProbability, int skipLoad) {
        return new LormerenTestAdInterstitial(tag, loadDelay, 1800, 100, loadProbability, true,
                presentationProbability, true, skipLoad,
                new LormerenTestAdInterstitial.InterstitialLormerenTestAdListener() {
                    public void onAdLoaded() { events.add(name + " loaded"); }
                    public void onAdClosed() { events.add(name + " closed"); }
                    public void onAdClicked() { events.add(name + " clicked"); }
                    public void onAdOpened() { events.add(name + " opened"); }
                    public void onAdFailedToPresent() { events.add(name + " failedToPresent"); }
                    public void onAdFailedToLoad(int errorCode) { events.add(name + " failedToLoad " + errorCode); }
                }, null);
    }

    @Test
    public void loadsAfterItsDelayHonouringProbabilityAndSkipCount() {
        LormerenTestAdInterstitial sure = interstitial("sure", "t_sure", 2, 100, 100, 0);
        LormerenTestAdInterstitial never = interstitial("never", "t_never", 1, 0, 100, 0);
        LormerenTestAdInterstitial skipping = interstitial("skipping", "t_skip", 1, 100, 100, 2);

        sure.load();
        never.load();
        // After one second only "never", with its one-second delay, has answered; even a certain
        // failure waits for the delay.
        Loopers.runFor(1000);
        assertEquals(Arrays.asList("never failedToLoad 500"), events);
        // One more second reaches the two-second delay of "sure".
        Loopers.runFor(1000);
        assertEquals(Arrays.asList("never failedToLoad 500", "sure loaded"), events);
        assertTrue(sure.isLoaded());

        events.clear();
        // A skip count of 2 fails the first two loads at once, with no looper time passing.
        skipping.load();
        skipping.load();
        assertEquals(Arrays.asList("skipping failedToLoad 500", "skipping failedToLoad 500"), events);
        // The third load goes through and reports after its one-second delay.
        skipping.load();
        Loopers.runFor(1000);
        assertEquals(Arrays.asList("skipping failedToLoad 500", "skipping failedToLoad 500", "skipping loaded"), events);
    }

    @Test
    public void showsItsActivityAndReportsOpenedClickedClosedToThatAd() {
        LormerenTestAdInterstitial shown = interstitial("shown", "t_inter", 1, 100, 100, 0);
        // Shares the tag of "shown", yet the final list shows that it receives no callbacks.
        LormerenTestAdInterstitial other = interstitial("other", "t_inter", 1, 100, 100, 0);
        LormerenTestAdInterstitial refused = interstitial("refused", "t_refused", 1, 100, 0, 0);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        // A presentation probability of zero fails straight away and starts no activity.
        refused.show(game);
        assertEquals(Arrays.asList("refused failedToPresent"), events);
        assertNull(shadowOf(game).getNextStartedActivity());

        events.clear();
        shown.show(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(LormerenTestInterstitialActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<LormerenTestInterstitialActivity> controller =
                Robolectric.buildActivity(LormerenTestInterstitialActivity.class, intent).setup();
        controller.recreate(); // a rotation: the same ad stays open
        LormerenTestInterstitialActivity activity = controller.get();
        // A click on the ad area reports "clicked"; the close button finishes the activity, which
        // reports "closed".
        activity.findViewById(R.id.ad_view_container).performClick();
        activity.findViewById(R.id.close_image_button).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("shown opened", "shown clicked", "shown closed"), events);
    }
}
