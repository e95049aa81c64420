/*
 * Drives interstitials and rewarded videos through the plugin's triggers, using the helpers
 * SmartAdsGame provides, and checks the engine's events. Before lazy initialisation the
 * interstitial reports not ready and no rewarded video is available. After it, the interstitial
 * activity is started, and its present, leave-application and dismiss events carry the placement;
 * a rewarded video then closes with its reward. A second test only needs setup to throw nothing
 * for a smartads entry with empty attributes.
 */
package com.lormeren.smartads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lormeren.appengine.configuration.AppConfiguration;
import com.lormeren.gazeustestad.sdk.LormerenTestInterstitialActivity;
import com.lormeren.testsupport.Loopers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Interstitial and rewarded video through the plugin's triggers, before and after lazy initialisation. */
@RunWith(RobolectricTestRunner.class)
public class SmartAdsFullscreenTest extends SmartAdsGame {

    @Test
    public void notReadyBeforeLazyInitialisationThenTheInterstitialAndTheRewardedVideoAreShown() throws Exception {
        startGame();
        fire("ShowInterstitial");
        // The AdsResult answer is read without running the looper, so it arrives during
        // fireTrigger itself.
        assertEquals(false, last("BannerEvent_AdsResult", "ShowInterstitial").get("isAdReady"));
        assertFalse(rewardedAvailable());

        lazyInitialize();
        Loopers.runFor(2000); // the bundled interstitial tag loads in 1 s
        fire("ShowInterstitial");
        assertEquals(true, last("BannerEvent_AdsResult", "ShowInterstitial").get("isAdReady"));
        // Robolectric records the started intent instead of launching it, so the test builds the
        // activity from that intent in order to drive its lifecycle.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LormerenTestInterstitialActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<LormerenTestInterstitialActivity> ad =
                Robolectric.buildActivity(LormerenTestInterstitialActivity.class, started).setup();
        Loopers.runFor(200);
        assertEquals("INGAME_INTERSTITIAL", last("BannerEvent_OnPresentScreen", "ShowInterstitial").get("adPlacement"));
        ad.get().findViewById(com.lormeren.gazeustestad.sdk.R.id.ad_view_container).performClick();
        Loopers.runFor(100);
        // Passing null to last matches this event whatever its triggerName is.
        assertEquals("INGAME_INTERSTITIAL", last("BannerEvent_OnLeaveApplication", null).get("adPlacement"));
        ad.get().findViewById(com.lormeren.gazeustestad.sdk.R.id.close_image_button).performClick();
        // OnDismissScreen is expected only once the activity is torn down and the looper has run.
        ad.pause().stop().destroy();
        Loopers.runFor(200);
        assertNotNull(last("BannerEvent_OnDismissScreen", "ShowInterstitial"));

        // The until helper fires CheckRewardedVideoAvailable on every step until the answer is
        // true.
        until(this::rewardedAvailable, 5000);
        fire("ShowRewardedVideo", "click_source", "shop");
        // The click_source given with the trigger comes back in the AdsResult.
        assertEquals("shop", last("BannerEvent_AdsResult", "ShowRewardedVideo").get("click_source"));
        Loopers.runFor(200);
        assertEquals(true, last("BannerEvent_RewardedVideoOnCloseScreen", "ShowRewardedVideo").get("hasRewardAvailable"));
    }

    @Test
    public void aConfigurationWithoutTriggerPlacementMapStillSetsThePluginUp() throws Exception {
        // org.json accepts the single-quoted keys, which keeps the literal readable inside a Java
        // string.
        new SmartAdsPlugin().setup(new AppConfiguration(new JSONObject("{'plugins': {'smartads': {'attributes': {}}}}")));
    }
}
