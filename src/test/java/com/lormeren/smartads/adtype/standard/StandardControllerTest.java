/*
 * Runs standard banner ads through their controllers and network ad classes on the Robolectric
 * main looper. The first test checks that the cached controller puts a banner at its position and
 * offsets, and that it swaps in a new banner on refresh. The second checks that destroying a
 * no-cache controller pauses its ad timer and that a late time-up starts no new loader. The third
 * loads one ad of each of six network classes, resets them, and checks a repeated MoPub load.
 */
package com.lormeren.smartads.adtype.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lormeren.appengine.AppEngineApplication;
import com.lormeren.appengine.eventdispatcher.EventDispatcher;
import com.lormeren.balls.shooter.game.R;
import com.lormeren.connectreachability.ConnectReachability;
import com.lormeren.smartads.AdManager;
import com.lormeren.smartads.SmartStandardPosition;
import com.lormeren.smartads.adloader.AdLoader;
import com.lormeren.smartads.adtype.standard.controller.CachedStandardController;
import com.lormeren.smartads.adtype.standard.controller.NoCacheStandardController;
import com.lormeren.smartads.adtype.standard.network.AppLovinStandardNetworkAd;
import com.lormeren.smartads.adtype.standard.network.FANStandardNetworkAd;
import com.lormeren.smartads.adtype.standard.network.LormerenTestStandardNetworkAd;
import com.lormeren.smartads.adtype.standard.network.MoPubStandardNetworkAd;
import com.lormeren.smartads.adtype.standard.network.googleAd.AdManagerStandardNetworkAd;
import com.lormeren.smartads.adtype.standard.network.googleAd.AdMobStandardNetworkAd;
import com.lormeren.smartads.adtype.standard.presenter.state.StandardRunningState;
import com.lormeren.smartads.common.StateConsciousTimer;
import com.lormeren.smartads.networkAd.NetworkAd;
import com.lormeren.smartads.networkAd.NetworkAdViewerListener;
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

/** A banner through the real cached controller, presenter, loader and the test network. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppEngineApplication.class)
public class StandardControllerTest {

    @Test
    public void loadsTheBannerIntoTheContainerAtItsPositionAndOffsetsAndRefreshesIt() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AdManager.createInstance(game);
        ConnectReachability.createInstance(game);
        List<String> impressions = new ArrayList<>();
        // Records the ad_unit attribute of each impression event, so the order of shown units can
        // be compared.
        EventDispatcher.getInstance().addObserver("AdvertisingEvent_Impression",
                event -> impressions.add((String) event.getAttributes().get("ad_unit")));

        // The first entry has a load success probability of 0 and so is expected to fail, which
        // leaves banner_ok to fill. The 5000L matches the 5000 ms wait below, after which the
        // banner has been swapped.
        CachedStandardController controller = new CachedStandardController(game,
                Arrays.asList("tag=banner_fail&loadSuccessProbability=0", "tag=banner_ok", "mopub_banner"),
                Arrays.asList("LORMEREN_TEST", "LORMEREN_TEST", "MOPUB"),
                Collections.singletonList("INGAME_SP"), 5000L, 2L, 2L, null, null, null, null, null);
        controller.setPositionConstraint(SmartStandardPosition.TOP_LEFT);
        // The first value becomes leftMargin and the second topMargin, as the checks below show
        // (10 and 20).
        controller.setOffset(10, 20);
        controller.enable();

        ViewGroup container = game.findViewById(R.id.ad_container);
        // 2500 ms gives the failing entry time to fail and the next one time to load and be
        // placed.
        Loopers.runFor(2500);
        assertEquals(1, container.getChildCount());
        View first = container.getChildAt(0);
        assertEquals(View.VISIBLE, first.getVisibility());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) first.getLayoutParams();
        // RelativeLayout's getRule returns 0 for a rule that is not set, so a nonzero value means
        // TOP_LEFT turned into ALIGN_PARENT_TOP and ALIGN_PARENT_LEFT.
        assertTrue(params.getRule(RelativeLayout.ALIGN_PARENT_TOP) != 0);
        assertTrue(params.getRule(RelativeLayout.ALIGN_PARENT_LEFT) != 0);
        assertEquals(20, params.topMargin);
        assertEquals(10, params.leftMargin);
        // Only banner_ok appears, so the failed entry produced no impression.
        assertEquals(Arrays.asList("banner_ok"), impressions);

        // The next banner is loaded while this one shows, and swapped in when its time is up.
        Loopers.runFor(5000);
        // There is still exactly one child, so the new banner replaced the old view rather than
        // being added next to it.
        assertEquals(1, container.getChildCount());
        assertNotSame(first, container.getChildAt(0));
        // The replacement keeps the offset: its top margin is still 20.
        assertEquals(20, ((RelativeLayout.LayoutParams) container.getChildAt(0).getLayoutParams()).topMargin);
        // The swap counts as a second impression of the same unit.
        assertEquals(Arrays.asList("banner_ok", "banner_ok"), impressions);
    }

    @Test
    public void aDestroyedControllerStopsItsBannerTimerAndStartsNoFetch() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AdManager.createInstance(game);
        ConnectReachability.createInstance(game);
        NoCacheStandardController controller = new NoCacheStandardController(game, Arrays.asList("tag=banner_once"),
                Arrays.asList("LORMEREN_TEST"), Collections.singletonList("INGAME_SP"), 5000L, 2L, 2L, null, null, null, null, null);
        controller.enable();
        Loopers.runFor(2500);
        // The $balls_shooter_native suffix is how Kotlin exposes members marked internal to Java,
        // so these calls reach internal getters.
        StandardRunningState running = (StandardRunningState) controller.getPresenter().getRunningState$balls_shooter_native();
        // Once a banner is showing, its presentation timer is running.
        assertEquals(StateConsciousTimer.Status.RUNNING, running.getAdTimer$balls_shooter_native().getStatus());

        controller.destroy();
        // Destroy pauses the timer, so it reports PAUSED rather than RUNNING.
        assertEquals(StateConsciousTimer.Status.PAUSED, running.getAdTimer$balls_shooter_native().getStatus());
        // The loader is kept so that it can be compared by identity after the late time-up.
        AdLoader loader = controller.getLoader();
        controller.onAdPresentationTimeFinish(); // a time-up already on its way
        Loopers.runFor(100);
        // The same loader is still in place, so the time-up after destroy started no new fetch.
        assertSame(loader, controller.getLoader());
    }

    @Test
    public void aResetBannerIsNotReadyUntilItLoadsAgain() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AdManager.createInstance(game);
        // The listener does nothing, because this test checks only the load state.
        NetworkAdViewerListener viewer = new NetworkAdViewerListener() {
            public void onNetworkAdOpened(NetworkAd networkAd) { }
            public void onNetworkAdClosed(NetworkAd networkAd) { }
            public void onNetworkAdLeaveApplication(NetworkAd networkAd) { }
        };
        MoPubStandardNetworkAd mopub = new MoPubStandardNetworkAd(2, "mopub_banner", viewer);
        // One ad of each of six network classes, given levels 0 to 5 in order.
        List<NetworkAd> banners = Arrays.asList(new AppLovinStandardNetworkAd(0, "zone", viewer),
                new FANStandardNetworkAd(1, "fan_banner", viewer), mopub,
                new AdManagerStandardNetworkAd(3, "/dfp_banner", viewer), new AdMobStandardNetworkAd(4, "admob_banner", viewer),
                new LormerenTestStandardNetworkAd(5, "banner_reset", Collections.singletonMap("tag", "banner_reset"), viewer));
        for (NetworkAd banner : banners) {
            banner.loadAd();
        }
        Loopers.runFor(2000);
        for (NetworkAd banner : banners) {
            // The tag is the failure message, so a failing check names the network.
            assertTrue(banner.getTag(), banner.isLoaded());
            banner.reset();
            // Reset must clear the loaded flag for every network class, not only MoPub.
            assertFalse(banner.getTag(), banner.isLoaded());
        }

        // A MoPub load replaces the earlier banner in its view.
        mopub.loadAd();
        mopub.loadAd();
        Loopers.runFor(100);
        // After two loads the MoPub view holds a single child.
        assertEquals(1, ((ViewGroup) mopub.getView()).getChildCount());
    }
}
