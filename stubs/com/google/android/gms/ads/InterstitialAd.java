// Stand-in for Google Mobile Ads (not the real SDK): an interstitial that always fills and, when shown, reports opened then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Unlike the real ad, which throws when no unit ID is set, this loads anyway and never calls
     * onAdFailedToLoad.
     */
    public void loadAd(AdRequest request) {
        load(request);
    }

    /** Fills, whatever the kind of request. */
    protected void load(Object request) {
        Log.d("GoogleMobileAds", getClass().getSimpleName() + ".loadAd unit=" + adUnitId + " " + request);
        post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                AdListener l = adListener;
                if (l != null) l.onAdLoaded();
            }
        });
    }

    public void show() {
        Log.d("GoogleMobileAds", getClass().getSimpleName() + ".show unit=" + adUnitId + " loaded=" + loaded);
        if (!loaded) return;
        loaded = false;
        post(new Runnable() {
            @Override
            public void run() {
                AdListener l = adListener;
                if (l != null) l.onAdOpened();
                // onAdClosed is posted only once onAdOpened has run, so it always comes second and
                // follows at once rather than waiting for the user.
                post(new Runnable() {
                    @Override
                    public void run() {
                        AdListener l = adListener;
                        if (l != null) l.onAdClosed();
                    }
                });
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
