// Stand-in for the Chartboost SDK (not the real SDK): start and lifecycle calls are
// accepted (consent is written to android.util.Log); every cacheInterstitial fills (didCacheInterstitial, posted to the main looper) and
// hasInterstitial is then true; showInterstitial reports didDisplayInterstitial, then
// didDismissInterstitial, each posted, and the location is empty again until the next cache.
// Showing an empty location does nothing. The delegate set once is kept for all callbacks.
package com.chartboost.sdk;

import android.util.Log;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Chartboost {

    private static final Set<String> CACHED = Collections.synchronizedSet(new HashSet<String>());
    private static ChartboostDelegate delegate;

    private Chartboost() {
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void setAutoCacheAds(boolean autoCacheAds) {
    }

    public static void restrictDataCollection(Context context, boolean limit) {
        Log.i("Chartboost", "restrictDataCollection " + limit);
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void cacheInterstitial(final String location) {
        post(new Runnable() {
            @Override
            public void run() {
                CACHED.add(location);
                if (delegate != null) {
                    delegate.didCacheInterstitial(location);
                }
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return CACHED.contains(location);
    }

    public static void showInterstitial(final String location) {
        if (!CACHED.remove(location)) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.didDisplayInterstitial(location);
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.didDismissInterstitial(location);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
