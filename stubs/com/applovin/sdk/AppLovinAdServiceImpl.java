// Stand-in for the AppLovin SDK (not the real SDK): every load fills: adReceived with a new ad,
// posted to the main looper. Public, because callers look up loadNextAdForZoneId by reflection.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdServiceImpl implements AppLovinAdService {

    private static long nextAdId = 1;

    AppLovinAdServiceImpl() {
    }

    @Override
    public void loadNextAd(AppLovinAdSize adSize, AppLovinAdLoadListener listener) {
        fill(listener);
    }

    @Override
    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        fill(listener);
    }

    private static void fill(final AppLovinAdLoadListener listener) {
        final long id;
        synchronized (AppLovinAdServiceImpl.class) {
            id = nextAdId++;
        }
        final AppLovinAd ad = new AppLovinAd() {
            @Override
            public long getAdIdNumber() {
                return id;
            }
        };
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.adReceived(ad);
                }
            }
        });
    }
}
