/*
 * Creates mediation custom event classes from their class names by reflection, as the SDKs'
 * mediation settings do. The test then calls them only through the SDK interfaces. Each listener
 * records its callbacks as labelled strings or views. The first test checks the full callback
 * order of an AdMob-to-MoPub and a MoPub-to-AdMob interstitial. The second checks that an
 * AdMob-to-AppLovin leaderboard keeps its height.
 */
package com.lormeren.smartads.mediation.mopub;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.applovin.sdk.AppLovinSdkUtils;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.lormeren.appengine.AppEngineApplication;
import com.lormeren.smartads.AdManager;
import com.lormeren.smartads.adremote.model.Network;
import com.lormeren.smartads.adtype.interstitial.InterstitialMediationInfo;
import com.lormeren.testsupport.Loopers;
import com.mopub.mobileads.CustomEventInterstitial.CustomEventInterstitialListener;
import com.mopub.mobileads.MoPubErrorCode;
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

/**
 * The AdMob and MoPub SDKs create these custom events from the class name in their server-side
 * mediation settings and call them through their own interfaces; here the stand-ins fill.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppEngineApplication.class)
public class CustomEventsTest {

    @Test
    public void anAdMobAndAMoPubInterstitialCustomEventReachTheirListeners() throws Exception {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AdManager.createInstance(game);
        List<String> calls = new ArrayList<>();

        // newInstance needs a public no-argument constructor. The cast to AdMob's interface limits
        // the test to the calls the AdMob SDK itself would make.
        CustomEventInterstitial admob = (CustomEventInterstitial) Class.forName(
                "com.lormeren.smartads.mediation.admob.AdMobMoPubInterstitialCustomEvent").newInstance();
        // The listener's callbacks have the form "admob <name>". By the AdMob signature,
        // "mopub_unit" is the server parameter naming the MoPub unit.
        admob.requestInterstitialAd(game, new com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener() {
            public void onAdLoaded() { calls.add("admob loaded"); }
            public void onAdFailedToLoad(int errorCode) { calls.add("admob failed " + errorCode); }
            public void onAdOpened() { calls.add("admob opened"); }
            public void onAdClosed() { calls.add("admob closed"); }
            public void onAdLeftApplication() { calls.add("admob left"); }
            public void onAdClicked() { calls.add("admob clicked"); }
        }, "mopub_unit", () -> 0, null);
        Loopers.runFor(100);
        // Loading records MoPub as the mediated network in the shared InterstitialMediationInfo
        // singleton.
        assertEquals(Network.MOPUB, InterstitialMediationInfo.INSTANCE.getMediatedNetwork());
        admob.showInterstitial();
        // This wait lets the posted opened and closed callbacks arrive before the MoPub flow
        // starts.
        Loopers.runFor(100);

        MoPubAdMobInterstitialCustomEvent mopub = (MoPubAdMobInterstitialCustomEvent) Class.forName(
                "com.lormeren.smartads.mediation.mopub.MoPubAdMobInterstitialCustomEvent").newInstance();
        HashMap<String, String> serverExtras = new HashMap<>();
        // The MoPub side takes the AdMob unit from the adUnitID server extra. The local extras
        // passed below are empty.
        serverExtras.put("adUnitID", "admob_unit");
        mopub.loadInterstitial(game, new CustomEventInterstitialListener() {
            public void onInterstitialLoaded() { calls.add("mopub loaded"); }
            public void onInterstitialFailed(MoPubErrorCode errorCode) { calls.add("mopub failed " + errorCode); }
            public void onInterstitialShown() { calls.add("mopub shown"); }
            public void onInterstitialClicked() { calls.add("mopub clicked"); }
            public void onInterstitialDismissed() { calls.add("mopub dismissed"); }
        }, Collections.<String, Object>emptyMap(), serverExtras);
        Loopers.runFor(100);
        mopub.showInterstitial();
        Loopers.runFor(100);

        // The AdMob callbacks all come before the MoPub ones because each flow is run to its end
        // before the next begins. No failed, clicked or left-application callback may appear.
        assertEquals(Arrays.asList("admob loaded", "admob opened", "admob closed",
                "mopub loaded", "mopub shown", "mopub dismissed"), calls);
    }

    @Test
    public void anAdMobAppLovinLeaderboardKeepsTheLeaderHeight() throws Exception {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AdManager.createInstance(game);
        List<View> loaded = new ArrayList<>();
        CustomEventBanner admob = (CustomEventBanner) Class.forName(
                "com.lormeren.smartads.mediation.admob.AdMobAppLovinStandardCustomEvent").newInstance();
        admob.requestBannerAd(game, new CustomEventBannerListener() {
            public void onAdLoaded(View view) { loaded.add(view); }
            public void onAdFailedToLoad(int errorCode) { }
            public void onAdOpened() { }
            public void onAdClosed() { }
            public void onAdLeftApplication() { }
            public void onAdClicked() { }
        }, "zone=leader_zone", AdSize.LEADERBOARD, () -> 0, null);
        Loopers.runFor(100);
        // The loaded view's layout height must be 90 dp converted by AppLovin's dpToPx. At a
        // density of 1 that is 90 px.
        assertEquals(AppLovinSdkUtils.dpToPx(game, 90), loaded.get(0).getLayoutParams().height);
    }
}
