/*
 * Checks what the player's state does to running ads, through SmartAdsGame's helpers.
 * consentPassed fires UpdateGDPRConsent and collects the log lines the ad networks wrote during
 * that call. Consent reaches the networks only when it is needed, in a fixed network order.
 * Purchase and restore triggers leave the ads in place. VIP status removes the banner and the
 * rewarded video, and ending it brings both back after a second AdsReady.
 */
package com.lormeren.smartads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.lormeren.testsupport.Loopers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** What the player's state does to the running ads: GDPR consent, purchases (no billing) and VIP status. */
@RunWith(RobolectricTestRunner.class)
public class SmartAdsPlayerTest extends SmartAdsGame {

    /**
     * These are the log tags the networks write under; only lines with these tags count as
     * something a network was told.
     */
    private static final List<String> NETWORKS = Arrays.asList("MoPub", "Vungle", "Chartboost", "IronSource", "AppLovin", "UnityAds");

    /** What the ad networks were told while UpdateGDPRConsent ran with these parameters. */
    private static List<String> consentPassed(Object... smartads) {
        // The log size is taken before firing, so only lines logged during this trigger are kept.
        // No looper is run here, so the test relies on the trigger logging synchronously.
        int from = ShadowLog.getLogs().size();
        fire("UpdateGDPRConsent", smartads);
        List<String> told = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(from, ShadowLog.getLogs().size())) {
            if (NETWORKS.contains(item.tag)) {
                // Tag and message are joined, so the list keeps the order in which the networks
                // were told.
                told.add(item.tag + " " + item.msg);
            }
        }
        return told;
    }

    @Test
    public void consentReachesTheNetworksWhenNeededPurchasesNeverPayAndVipRemovesAndRestoresTheAds() throws Exception {
        startGame();
        lazyInitialize();

        // When consent is not needed, no network is told anything, even though hasGDPRConsent is
        // true.
        assertEquals(Collections.emptyList(), consentPassed("needsGDPRConsent", false, "hasGDPRConsent", true));
        // Consent given: each network is told in this order. Chartboost gets
        // restrictDataCollection true here, as the assertion fixes it.
        assertEquals(Arrays.asList("MoPub grantConsent", "Vungle updateConsentStatus OPTED_IN 1.0.0",
                "Chartboost restrictDataCollection true", "IronSource setConsent true", "AppLovin setHasUserConsent true",
                "UnityAds MetaData commit {gdpr.consent=true}"), consentPassed("needsGDPRConsent", true, "hasGDPRConsent", true));
        assertEquals(Arrays.asList("MoPub revokeConsent", "Vungle updateConsentStatus OPTED_OUT 1.0.0",
                "Chartboost restrictDataCollection false", "IronSource setConsent false", "AppLovin setHasUserConsent false",
                "UnityAds MetaData commit {gdpr.consent=false}"), consentPassed("needsGDPRConsent", true, "hasGDPRConsent", false));

        // The no-billing wrapper never completes a purchase or a restore: the ads stay.
        fire("PurchaseRemoveAds");
        fire("RestorePurchases");
        fire("ShowBanner");
        // The banner must appear and a rewarded video must be available after both purchase
        // triggers, which shows neither one removed the ads.
        until(() -> banner() != null, 5000);
        until(this::rewardedAvailable, 5000);

        fire("RegisterPlayerVipStatus", "status", true);
        // 100 ms of looper time is enough for VIP to hide the banner and make rewarded videos
        // unavailable.
        Loopers.runFor(100);
        assertNull(banner());
        assertFalse(rewardedAvailable());
        fire("RegisterPlayerVipStatus", "status", false);
        // The first AdsReady came from lazyInitialize, so a count of 2 means ending VIP restarted
        // the ads.
        Loopers.runUntil(() -> seen("BannerEvent_AdsReady", null).size() == 2, 10000);
        // The banner has to be asked for again after the restart.
        fire("ShowBanner");
        until(() -> banner() != null, 5000);
        until(this::rewardedAvailable, 5000);
    }
}
