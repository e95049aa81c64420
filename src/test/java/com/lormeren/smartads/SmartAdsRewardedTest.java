package com.lormeren.smartads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lormeren.testsupport.Loopers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A rewarded video shown without a click source: its start and end reach AnalyticsBroker, and it closes with its reward. */
@RunWith(RobolectricTestRunner.class)
public class SmartAdsRewardedTest extends SmartAdsGame {

    @Test
    public void aRewardedVideoWithoutClickSourceIsTrackedWithoutIt() throws Exception {
        startGame();
        lazyInitialize();
        until(this::rewardedAvailable, 5000);
        fire("ShowRewardedVideo");
        Loopers.runFor(200);
        assertEquals(true, last("BannerEvent_RewardedVideoOnCloseScreen", "ShowRewardedVideo").get("hasRewardAvailable"));

        List<String> tracked = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith("logEvent name=rewarded_video_")) {
                tracked.add(item.msg.substring(0, item.msg.indexOf(" params=")) + (item.msg.contains("ad_click_source") ? " with a click source" : ""));
            }
        }
        assertEquals(Arrays.asList("logEvent name=rewarded_video_start", "logEvent name=rewarded_video_end"), tracked);

        // The banner's placement has no rewarded controller, so no rewarded video either.
        assertFalse(AdManager.instance().hasRewardedVideoAvailable("INGAME_SP"));
    }
}
