package com.lormeren.balls.shooter.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormeren.appengine.AppEngine;
import com.lormeren.appengine.eventdispatcher.EventDispatcher;
import com.lormeren.appengine.eventdispatcher.IEventObserver;
import com.lormeren.appengine.eventdispatcher.events.Event;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Plays the game's part (see README): starts the app and the game's activity, then runs the
 * trigger file named by the property "triggers", one line at a time:
 *   TriggerName {json parameters keyed by plugin identifier}   fires a trigger through the engine
 *   wait N        lets the main looper and background work run for N seconds
 *   background    moves the app to the background; foreground brings it back
 *   close         presses the close button of the ad activity on screen
 * After each line it prints the events the engine handed the game, what the stand-ins logged and
 * what is on screen. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * Only these event types reach the observer; any other type the engine posts is not printed.
     */
    private static final String[] EVENTS = {"AppEngineEvent_RemoteAttributesAvailable",
            "BannerEvent_AdsReady", "BannerEvent_AdsRemoved", "BannerEvent_AdsResult",
            "BannerEvent_FullscreenAdNotReadyToShow", "BannerEvent_OnReadyToPresent",
            "BannerEvent_OnPresentScreen", "BannerEvent_OnDismissScreen", "BannerEvent_OnLeaveApplication",
            "BannerEvent_OnReceiveAd", "BannerEvent_RewardedVideoAdsResult",
            "BannerEvent_RewardedVideoCheckAdAvailable", "BannerEvent_RewardedVideoOnCloseScreen",
            "AdvertisingEvent_Click", "AdvertisingEvent_Impression", "AdvertisingEvent_ImpressionMiss",
            "AdvertisingEvent_RequestTimeout", "AdvertisingEvent_RewardedVideoStart",
            "AdvertisingEvent_RewardedVideoEnd", "AdvertisingEvent_RewardedVideoQuit",
            "AdvertisingEvent_RewardedVideoClick"};
    /**
     * Log tags worth printing; lines under any other tag are skipped.
     */
    private static final String[] STAND_INS = {"Adjust", "FirebaseAnalytics", "GoogleAnalytics", "Answers",
            "GameAnalytics", "GoogleMobileAds", "MoPub", "AppLovin", "FacebookAds", "Vungle", "Chartboost",
            "IronSource", "UnityAds"};

    /**
     * Ad activities currently open, in start order; runFor adds started ones and removes finished
     * ones.
     */
    private final List<ActivityController<? extends Activity>> adActivities = new ArrayList<>();
    private ActivityController<UnityPlayerActivity> unity;
    /**
     * Index in the captured log of the first item not yet printed.
     */
    private int logsShown;

    @Test
    public void play() throws Exception {
        final List<String> events = new ArrayList<>();
        IEventObserver game = new IEventObserver() {
            @Override
            public void notifyEvent(Event event) {
                events.add(event.getType() + " " + event.getAttributes());
            }
        };
        // Observers are added before the activity starts, so events posted during startup are
        // captured too.
        for (String type : EVENTS) {
            EventDispatcher.getInstance().addObserver(type, game);
        }
        unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // One second for startup work, such as remote attributes, before the script begins.
        runFor(1);

        // If the "triggers" property is not set, Paths.get receives null and throws.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("triggers")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Splits at the first whitespace only, so "LevelStart {"a": 1}" gives "LevelStart" and
            // "{"a": 1}", and the JSON may itself contain spaces.
            String[] parts = line.split("\\s+", 2);
            if (parts[0].equals("wait")) {
                // The number of seconds is required after "wait".
                runFor(Double.parseDouble(parts[1]));
            } else if (parts[0].equals("background")) {
                unity.pause().stop();
            } else if (parts[0].equals("foreground")) {
                unity.restart().resume();
            } else if (parts[0].equals("close")) {
                // Clicks close on every open ad activity; the finished ones are removed by the
                // runFor that follows.
                for (ActivityController<? extends Activity> ad : adActivities) {
                    ad.get().findViewById(com.lormeren.gazeustestad.sdk.R.id.close_image_button).performClick();
                }
            } else {
                // A line without JSON still passes an empty map, not null.
                Map<String, Object> parameters = parts.length > 1 ? toMap(new JSONObject(parts[1])) : new HashMap<String, Object>();
                AppEngine.instance().fireTrigger(parts[0], parameters);
            }
            // Gives each line's effects a moment to happen before they are printed.
            runFor(0.2);
            for (String event : events) {
                System.out.println("  event  " + event);
            }
            // Cleared so that each script line prints only the events it caused.
            events.clear();
            printLogs();
            printScreen(unity.get());
        }
    }

    /**
     * Lets the main looper (its clock included) and background work run. An ad activity that the
     * code starts covers the game's activity until it finishes, as on a device.
     */
    private void runFor(double seconds) throws InterruptedException {
        // Deadline in wall-clock time; the do-while runs at least one round, even for zero
        // seconds.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        do {
            // Moves the looper's clock 100 ms per round and runs what is due, while a round takes
            // at least 20 ms of real time, so looper time can run ahead of the wall clock.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started;
            // Each activity started by the code is built while the game is paused, then the game
            // is stopped, in the order a device uses when one activity covers another.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                unity.pause();
                adActivities.add(startActivity(started));
                unity.stop();
            }
            for (Iterator<ActivityController<? extends Activity>> it = adActivities.iterator(); it.hasNext(); ) {
                ActivityController<? extends Activity> ad = it.next();
                // A finished ad is paused, the game is brought back, and only then is the ad
                // stopped and destroyed, again in device order.
                if (ad.get().isFinishing()) {
                    ad.pause();
                    unity.restart().resume();
                    ad.stop().destroy();
                    it.remove();
                }
            }
            // Real time for background threads, which the looper clock does not drive.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> startActivity(Intent intent) {
        try {
            // The activity class is loaded by the name in the intent; a name that cannot be found
            // becomes an IllegalStateException.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void printLogs() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // Only items logged since the last call; logsShown then moves to the end.
        for (ShadowLog.LogItem item : logs.subList(logsShown, logs.size())) {
            for (String tag : STAND_INS) {
                if (tag.equals(item.tag)) {
                    System.out.println("  log    " + item.tag + ": " + item.msg);
                }
            }
        }
        logsShown = logs.size();
    }

    private void printScreen(Activity game) {
        // Banners are the children of this container in the game's layout.
        ViewGroup container = game.findViewById(R.id.ad_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View banner = container.getChildAt(i);
            System.out.println("  screen banner " + banner.getClass().getSimpleName() + " at (" + banner.getLeft()
                    + "," + banner.getTop() + ") " + describe(banner) + " visible=" + (banner.getVisibility() == View.VISIBLE));
        }
        for (ActivityController<? extends Activity> ad : adActivities) {
            System.out.println("  screen activity " + ad.get().getClass().getSimpleName() + " " + describe(ad.get().getWindow().getDecorView()));
        }
    }

    /**
     * Returns a TextView's text in quotes, the non-empty descriptions of a group's children joined
     * by single spaces, and an empty string for any other view; for example, children "A", an
     * image and "B" give "A" "B", each in quotes.
     */
    private static String describe(View view) {
        if (view instanceof TextView) {
            return "\"" + ((TextView) view).getText() + "\"";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = describe(((ViewGroup) view).getChildAt(i));
                // A space goes in only before a non-empty child that follows text already written,
                // so empty children add neither text nor spaces.
                text.append(child.isEmpty() || text.length() == 0 ? "" : " ").append(child);
            }
        }
        return text.toString();
    }

    /**
     * Nested JSON objects become nested maps, arrays become their JSON text, and other values are
     * kept as JSONObject.get returns them.
     */
    private static Map<String, Object> toMap(JSONObject json) throws Exception {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            map.put(key, value instanceof JSONObject ? toMap((JSONObject) value)
                    : value instanceof JSONArray ? value.toString() : value);
        }
        return map;
    }
}
