/*
 * Keeps the ad controllers of an AdInventory in step with fullscreen ads and republishes ad
 * callbacks as named BannerEvent_* events. When any ad presents a screen it pauses every standard,
 * interstitial and rewarded controller. When a rewarded or interstitial ad is dismissed, or an
 * interstitial fails to present, it resumes the standard controllers and the other fullscreen
 * kind, then posts a dismiss event. createInstance must run first, because instance() returns null
 * until then.
 */
package com.lormeren.smartads;

import android.app.Activity;

import com.lormeren.appengine.eventdispatcher.EventDispatcher;
import com.lormeren.appengine.log.Logger;
import com.lormeren.smartads.adremote.model.container.AdInventory;
import com.lormeren.smartads.adtype.interstitial.InterstitialController;
import com.lormeren.smartads.adtype.rewarded.RewardedController;
import com.lormeren.smartads.adtype.standard.controller.StandardController;

import java.util.HashMap;
import java.util.Map;

public class SmartAdsManager implements SmartAd.SmartAdListener {

    private Logger logger = Logger.getLogger(
            "SmartAds", getClass().getName());

    /**
     * Inventory whose controller lists every callback walks; only the constructor sets it.
     */
    private AdInventory adInventory;

    private static SmartAdsManager instance;

    private SmartAdsManager(AdInventory adInventory, Activity activity) {
        this.adInventory = adInventory;
    }

    /**
     * Only the first call builds the instance; later calls are ignored, so a different inventory
     * passed afterwards has no effect.
     */
    public static void createInstance(AdInventory adInventory, Activity activity) {
        if (instance == null) {
            instance = new SmartAdsManager(adInventory, activity);
        }
    }

    public static SmartAdsManager instance() {
        return instance;
    }


    @Override
    public void onRewardedDismiss(SmartAd ad, int level) {
        // Rewarded controllers are not resumed here; only the standard and interstitial ones that
        // onPresentScreen paused are.
        for (StandardController controller : adInventory.getStandards())
            controller.resume();

        for (InterstitialController controller : adInventory.getInterstitials())
            controller.resume();

        sendOnDismissEvent(ad);
    }

    @Override
    public void onInterstitialDismiss(SmartAd ad, int level) {
        for (StandardController controller : adInventory.getStandards())
            controller.resume();

        for (RewardedController controller : adInventory.getRewards())
            controller.resume();

        sendOnDismissEvent(ad);
    }

    /**
     * Handled like a dismiss: the same controllers are resumed and the same dismiss event is
     * posted.
     */
    @Override
    public void onInterstitialPresentationError(SmartAd ad, int level) {
        for (StandardController controller : adInventory.getStandards())
            controller.resume();

        for (RewardedController controller : adInventory.getRewards())
            controller.resume();

        sendOnDismissEvent(ad);
    }

    /**
     * The payload holds the ad itself and its current placement, plus the trigger name only when
     * it is set. The same map is passed both as the dispatching object and as the parameters.
     */
    private void sendOnDismissEvent(SmartAd ad) {
        Map<String, Object> params = new HashMap<>();
        params.put("ad", ad);
        params.put("adPlacement", ad.getCurrentPlacement());
        if (ad.triggerName != null) {
            params.put("triggerName", ad.triggerName);
        }

        EventDispatcher.getInstance().postEvent(
                "BannerEvent_OnDismissScreen", params, params);
    }

    @Override
    public void onPresentScreen(SmartAd ad, int level) {
        // Every controller kind is paused, including the kind that is presenting; the matching
        // dismiss callbacks resume the others.
        for (StandardController controller : adInventory.getStandards())
            controller.pause();

        for (InterstitialController controller : adInventory.getInterstitials())
            controller.pause();

        for (RewardedController controller : adInventory.getRewards())
            controller.pause();

        final Map<String, Object> params = new HashMap<>();
        params.put("adPlacement", ad.getCurrentPlacement());
        if (ad.triggerName != null) {
            params.put("triggerName", ad.triggerName);
        }
        params.put("isAdReady", true);

        EventDispatcher.getInstance().postEvent(
                "BannerEvent_OnPresentScreen",
                params,
                params);
    }

    @Override
    public void onLeaveApplication(SmartAd ad, int level) {
        final Map<String, Object> params = new HashMap<>();
        // Uses the ad's list identifier rather than its current placement as the placement value.
        params.put("adPlacement", ad.getListIdentifier());

        EventDispatcher.getInstance().postEvent(
                "BannerEvent_OnLeaveApplication",
                params,
                params);
    }

    @Override
    public void onReceiveAd(SmartAd ad, int level) {
        final Map<String, Object> params = new HashMap<>();
        params.put("adPlacement", ad.getListIdentifier());

        EventDispatcher.getInstance().postEvent(
                "BannerEvent_OnReceiveAd",
                params,
                params);
    }

    @Override
    public void onReadyToPresent(SmartAd ad, int level, boolean readyToShow) {
        final Map<String, Object> params = new HashMap<>();
        params.put("adPlacement", ad.getCurrentPlacement());
        // willShow and isAdReady both carry readyToShow.
        params.put("willShow", readyToShow);
        if (ad.triggerName != null) {
            params.put("triggerName", ad.triggerName);
        }
        params.put("isAdReady", readyToShow);

        EventDispatcher.getInstance().postEvent(
                "BannerEvent_OnReadyToPresent",
                params,
                params);
    }

}
