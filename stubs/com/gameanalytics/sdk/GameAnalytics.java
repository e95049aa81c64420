// Stand-in for the GameAnalytics SDK (not the real SDK): logs each call and its values to android.util.Log (tag GameAnalytics); sends nothing.
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public final class GameAnalytics {
    private static final String TAG = "GameAnalytics";

    private GameAnalytics() {
    }

    public static void configureBuild(String build) {
        Log.i(TAG, "configureBuild build=" + build);
    }

    public static void configureAvailableResourceCurrencies(String[] currencies) {
        Log.i(TAG, "configureAvailableResourceCurrencies " + Arrays.toString(currencies));
    }

    public static void configureAvailableResourceItemTypes(String[] itemTypes) {
        Log.i(TAG, "configureAvailableResourceItemTypes " + Arrays.toString(itemTypes));
    }

    public static void initializeWithGameKey(Activity activity, String gameKey, String secretKey) {
        // Only whether a secret key was given is logged, never the key; unlike GameAnalytics,
        // nothing here starts a session or sends events.
        Log.i(TAG, "initializeWithGameKey gameKey=" + gameKey + " secretKeySet=" + (secretKey != null && !secretKey.isEmpty()));
    }

    public static void addBusinessEventWithCurrency(String currency, int amount, String itemType, String itemId,
                                                    String cartType, String receipt, String extra1, String extra2) {
        // extra1 and extra2 are ignored and left out of the log.
        Log.i(TAG, "addBusinessEvent currency=" + currency + " amount=" + amount + " itemType=" + itemType
                + " itemId=" + itemId + " cartType=" + cartType + " receipt=" + receipt);
    }

    public static void addResourceEventWithFlowType(GAResourceFlowType flowType, String currency, float amount,
                                                    String itemType, String itemId) {
        Log.i(TAG, "addResourceEvent flowType=" + flowType + " currency=" + currency + " amount=" + amount
                + " itemType=" + itemType + " itemId=" + itemId);
    }

    public static void addDesignEventWithEventId(String eventId) {
        Log.i(TAG, "addDesignEvent eventId=" + eventId);
    }
}
