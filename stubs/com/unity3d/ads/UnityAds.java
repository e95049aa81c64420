// Stand-in for the Unity Ads SDK (not the real SDK): the callers check readiness at once (no load
// call), so initialize takes effect at once and every placement is then ready, except while it is
// being shown. show reports onUnityAdsStart, then onUnityAdsFinish (COMPLETED), each posted to the
// main looper, to the listener given to initialize; showing a placement that is not ready reports
// onUnityAdsError (posted).
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UnityAds {

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        SHOW_ERROR
    }

    public enum PlacementState {
        READY,
        NOT_AVAILABLE
    }

    private static final Set<String> SHOWING = Collections.synchronizedSet(new HashSet<String>());
    private static volatile boolean initialized;
    private static IUnityAdsListener listener;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        return initialized && !SHOWING.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) {
            final UnityAdsError error = initialized ? UnityAdsError.SHOW_ERROR : UnityAdsError.NOT_INITIALIZED;
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onUnityAdsError(error, placementId);
                    }
                }
            });
            return;
        }
        SHOWING.add(placementId);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUnityAdsStart(placementId);
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                SHOWING.remove(placementId);
                if (listener != null) {
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
