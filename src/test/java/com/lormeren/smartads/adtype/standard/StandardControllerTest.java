package com.lormeren.smartads.adtype.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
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
import com.lormeren.smartads.adtype.standard.controller.CachedStandardController;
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
        EventDispatcher.getInstance().addObserver("AdvertisingEvent_Impression",
                event -> impressions.add((String) event.getAttributes().get("ad_unit")));

        CachedStandardController controller = new CachedStandardController(game,
                Arrays.asList("tag=banner_fail&loadSuccessProbability=0", "tag=banner_ok", "mopub_banner"),
                Arrays.asList("LORMEREN_TEST", "LORMEREN_TEST", "MOPUB"),
                Collections.singletonList("INGAME_SP"), 5000L, 2L, 2L, null, null, null, null, null);
        controller.setPositionConstraint(SmartStandardPosition.TOP_LEFT);
        controller.setOffset(10, 20);
        controller.enable();

        ViewGroup container = game.findViewById(R.id.ad_container);
        Loopers.runFor(2500);
        assertEquals(1, container.getChildCount());
        View first = container.getChildAt(0);
        assertEquals(View.VISIBLE, first.getVisibility());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) first.getLayoutParams();
        assertTrue(params.getRule(RelativeLayout.ALIGN_PARENT_TOP) != 0);
        assertTrue(params.getRule(RelativeLayout.ALIGN_PARENT_LEFT) != 0);
        assertEquals(20, params.topMargin);
        assertEquals(10, params.leftMargin);
        assertEquals(Arrays.asList("banner_ok"), impressions);

        // The next banner is loaded while this one shows, and swapped in when its time is up.
        Loopers.runFor(5000);
        assertEquals(1, container.getChildCount());
        assertNotSame(first, container.getChildAt(0));
        assertEquals(20, ((RelativeLayout.LayoutParams) container.getChildAt(0).getLayoutParams()).topMargin);
        assertEquals(Arrays.asList("banner_ok", "banner_ok"), impressions);
    }
}
