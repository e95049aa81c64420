package com.lormeren.smartads;

import android.view.View;
import android.view.ViewGroup;

import com.lormeren.appengine.AppEngine;
import com.lormeren.appengine.eventdispatcher.EventDispatcher;
import com.lormeren.appengine.eventdispatcher.events.Event;
import com.lormeren.balls.shooter.game.R;
import com.lormeren.testsupport.Loopers;
import com.unity3d.player.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Plays the game's part for the SmartAds tests, as the program joins itself: Robolectric has made
 * CustomApplication; the game's activity is started, triggers go through the engine's entry point
 * and the game records the events the engine hands it.
 */
abstract class SmartAdsGame {

    private final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    ActivityController<UnityPlayerActivity> game;

    private static final String[] EVENTS = {"BannerEvent_AdsReady", "BannerEvent_AdsResult",
            "BannerEvent_RewardedVideoCheckAdAvailable", "BannerEvent_OnPresentScreen", "BannerEvent_OnDismissScreen",
            "BannerEvent_RewardedVideoOnCloseScreen", "BannerEvent_OnLeaveApplication"};

    void startGame() {
        for (String type : EVENTS) {
            EventDispatcher.getInstance().addObserver(type, events::add);
        }
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    /** Fires a trigger with SmartAds parameters given as key, value, key, value... */
    static void fire(String trigger, Object... smartads) {
        Map<String, Object> own = new HashMap<>();
        for (int i = 0; i < smartads.length; i += 2) {
            own.put((String) smartads[i], smartads[i + 1]);
        }
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("smartads", own);
        AppEngine.instance().fireTrigger(trigger, parameters);
    }

    /** Lazy initialisation without consent needed, until the engine reports the ads ready (once more). */
    void lazyInitialize() throws Exception {
        int ready = seen("BannerEvent_AdsReady", null).size();
        fire("AdvertisingEvent_LazyInitialize", "needsGDPRConsent", false);
        Loopers.runUntil(() -> seen("BannerEvent_AdsReady", null).size() > ready, 10000);
    }

    /** Asks CheckRewardedVideoAvailable and gives the answer. */
    boolean rewardedAvailable() {
        fire("CheckRewardedVideoAvailable");
        return (Boolean) last("BannerEvent_RewardedVideoCheckAdAvailable", "CheckRewardedVideoAvailable").get("hasRewardedVideoAvailable");
    }

    /** The attributes of the events of this type seen so far, those for the trigger only if one is given. */
    List<Map<String, Object>> seen(String type, String trigger) {
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (events) {
            for (Event event : events) {
                if (event.getType().equals(type) && (trigger == null || trigger.equals(event.getAttributes().get("triggerName")))) {
                    found.add(event.getAttributes());
                }
            }
        }
        return found;
    }

    /** The last event of this type for the trigger, or null. */
    Map<String, Object> last(String type, String trigger) {
        List<Map<String, Object>> found = seen(type, trigger);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** The banner in the game's ad_container, if one is there and visible. */
    View banner() {
        ViewGroup container = game.get().findViewById(R.id.ad_container);
        View banner = container.getChildCount() == 0 ? null : container.getChildAt(0);
        return banner != null && container.getVisibility() == View.VISIBLE && banner.getVisibility() == View.VISIBLE ? banner : null;
    }

    /** Runs the main looper's clock (load delays, refresh timers) and background work until the condition holds. */
    static void until(Callable<Boolean> condition, long clockMillis) throws Exception {
        for (long t = 0; !condition.call(); t += 100) {
            if (t > clockMillis) {
                throw new AssertionError("condition not met within " + clockMillis + " ms of the looper's clock");
            }
            Loopers.runFor(100);
            Thread.sleep(5);
        }
    }
}
