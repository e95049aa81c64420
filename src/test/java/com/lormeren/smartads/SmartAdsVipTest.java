/*
 * Sets the engine up by hand with SmartAdsPlugin as its only plugin, starts the game's activity
 * and records AdsReady and OnReceiveAd events as strings of their type and attributes. VIP is
 * registered before lazy initialisation, so only an AdsReady with no attributes arrives and no ad
 * is received. Ending VIP then brings a second AdsReady and, within 2 s more, an ad received for
 * INGAME_SP.
 */
package com.lormeren.smartads;

import static org.junit.Assert.assertEquals;

import com.lormeren.appengine.AppEngine;
import com.lormeren.appengine.AppEngineApplication;
import com.lormeren.appengine.eventdispatcher.EventDispatcher;
import com.lormeren.appengine.eventdispatcher.IEventObserver;
import com.lormeren.appengine.eventdispatcher.events.Event;
import com.lormeren.appengine.plugins.IPlugin;
import com.lormeren.appengine.plugins.RegisteredPlugins;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A player registered as VIP before the ads start gets them once VIP ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppEngineApplication.class)
public class SmartAdsVipTest {

    @Test
    public void adsStartWhenVipRegisteredBeforeStartEnds() throws Exception {
        // Each event is kept as "type attributes", so a whole sequence is checked with one
        // assertEquals.
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        IEventObserver observer = new IEventObserver() {
            public void notifyEvent(Event event) {
                events.add(event.getType() + " " + event.getAttributes());
            }
        };
        EventDispatcher.getInstance().addObserver("BannerEvent_AdsReady", observer);
        EventDispatcher.getInstance().addObserver("BannerEvent_OnReceiveAd", observer);
        RegisteredPlugins registered = new RegisteredPlugins();
        registered.setRegisteredPlugins(Arrays.<IPlugin>asList(new SmartAdsPlugin()));
        // The engine is set up with the plugin before the activity is built.
        AppEngine.instance().setupWithPlugins(registered);
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // The same parameters map is used for all three triggers, and its smartads map is changed
        // between them. LazyInitialize therefore also carries status "true".
        Map<String, Object> smartads = new HashMap<>();
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("smartads", smartads);

        // The status is given as the string "true"; SmartAdsPlayerTest passes a Boolean.
        smartads.put("status", "true");
        AppEngine.instance().fireTrigger("RegisterPlayerVipStatus", parameters);
        AppEngine.instance().fireTrigger("AdvertisingEvent_LazyInitialize", parameters);
        // No looper time has run, so this AdsReady was sent during the fireTrigger calls, and
        // while VIP no ad was received.
        assertEquals(Arrays.asList("BannerEvent_AdsReady {}"), events);

        events.clear();
        smartads.put("status", "false");
        AppEngine.instance().fireTrigger("RegisterPlayerVipStatus", parameters);
        // The test waits for the first event, then runs 2 s more so the banner load can report
        // OnReceiveAd.
        Loopers.runUntil(() -> !events.isEmpty(), 10000);
        Loopers.runFor(2000);
        assertEquals(Arrays.asList("BannerEvent_AdsReady {}", "BannerEvent_OnReceiveAd {adPlacement=INGAME_SP}"), events);
    }
}
