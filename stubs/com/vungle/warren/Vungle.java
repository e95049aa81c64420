// Stand-in for the Vungle SDK (not the real SDK): init succeeds (onSuccess, posted to the main
// looper; initialised from then on); every load fills (onAdLoad, posted) and canPlayAd is then
// true; playAd reports onAdStart, then onAdEnd (viewed, not clicked), each posted, and the
// placement is not playable again until the next load. Playing a placement that is not loaded
// reports onError (posted). Consent updates are accepted.
package com.vungle.warren;

import android.util.Log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Vungle {

    public enum Consent {
        OPTED_IN,
        OPTED_OUT
    }

    private static final Set<String> LOADED = Collections.synchronizedSet(new HashSet<String>());
    private static volatile boolean initialized;

    private Vungle() {
    }

    public static void init(Collection<String> placements, String appId, Context context,
                            final InitCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void updateConsentStatus(Consent consent, String consentMessageVersion) {
        Log.i("Vungle", "updateConsentStatus " + consent + " " + consentMessageVersion);
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                LOADED.add(placementId);
                if (callback != null) {
                    callback.onAdLoad(placementId);
                }
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return LOADED.contains(placementId);
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        if (!LOADED.remove(placementId)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(placementId, new IllegalStateException("No ad loaded for " + placementId));
                    }
                }
            });
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdStart(placementId);
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdEnd(placementId, true, false);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
