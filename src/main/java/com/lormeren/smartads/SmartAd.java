package com.lormeren.smartads;

import android.app.Activity;

import java.util.List;

/**
 * Base of the ad controllers (standard, interstitial and rewarded). It holds the placements the
 * controller serves, the trigger and placement of the last request, and the listener told of the
 * ad's life ({@link SmartAdsManager}).
 */
public abstract class SmartAd {

    /**
     * Name of the trigger that asked for the ad; null until set.
     */
    public String triggerName;

    protected List<String> placements;

    protected SmartAdListener listener;

    private String currentPlacement;

    public void setTriggerName(String triggerName) {
        this.triggerName = triggerName;
    }

    public void setListener(SmartAdListener listener) {
        this.listener = listener;
    }

    public void setCurrentPlacement(String currentPlacement) {
        this.currentPlacement = currentPlacement;
    }

    /**
     * The placement of the last show request, else the only placement, else the list identifier.
     */
    public String getCurrentPlacement() {
        if (currentPlacement != null) {
            return currentPlacement;
        }
        if (placements != null && placements.size() == 1) {
            return placements.get(0);
        }
        return getListIdentifier();
    }

    /**
     * The placements joined by commas, e.g. "A,B"; null without placements.
     */
    public String getListIdentifier() {
        if (placements == null) {
            return null;
        }
        StringBuilder identifier = new StringBuilder();
        for (String placement : placements) {
            if (identifier.length() > 0) {
                identifier.append(',');
            }
            identifier.append(placement);
        }
        return identifier.toString();
    }

    public abstract void pause();

    public abstract void resume();

    public abstract void destroy();

    public abstract void setActivity(Activity activity);

    /**
     * Callbacks of an ad's life; the int is the waterfall level of the network ad concerned.
     */
    public interface SmartAdListener {

        void onRewardedDismiss(SmartAd ad, int level);

        void onInterstitialDismiss(SmartAd ad, int level);

        void onInterstitialPresentationError(SmartAd ad, int level);

        void onPresentScreen(SmartAd ad, int level);

        void onLeaveApplication(SmartAd ad, int level);

        void onReceiveAd(SmartAd ad, int level);

        void onReadyToPresent(SmartAd ad, int level, boolean readyToShow);
    }
}
