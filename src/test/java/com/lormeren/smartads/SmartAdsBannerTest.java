package com.lormeren.smartads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.lormeren.testsupport.Loopers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The banner through the plugin: ShowBanner's configured placement, refresh, the app's background and HideBanner. */
@RunWith(RobolectricTestRunner.class)
public class SmartAdsBannerTest extends SmartAdsGame {

    @Test
    public void showBannerPlacesItAndRefreshesItWhileTheAppIsInFrontThenHideBannerHidesIt() throws Exception {
        startGame();
        lazyInitialize();

        fire("ShowBanner");
        until(() -> banner() != null, 5000);
        View first = banner();
        // appengine_config's ShowBanner: BOTTOM_CENTER, offsetY 16.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) first.getLayoutParams();
        assertTrue(params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM) != 0);
        assertTrue(params.getRule(RelativeLayout.CENTER_HORIZONTAL) != 0);
        assertEquals(16, params.bottomMargin);
        // Refreshed after the configured 30 s.
        until(() -> banner() != null && banner() != first, 35000);
        View second = banner();

        // In the background the ads pause: the banner is hidden and its time does not run out.
        game.pause().stop();
        assertNull(banner());
        Loopers.runFor(60000);
        game.restart().resume();
        Loopers.runFor(200);
        assertSame(second, banner());
        until(() -> banner() != null && banner() != second, 35000);

        fire("HideBanner");
        Loopers.runFor(100);
        assertNull(banner());
    }
}
