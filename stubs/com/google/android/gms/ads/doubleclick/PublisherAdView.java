// Stand-in for Google Mobile Ads / Ad Manager (not the real SDK): a banner view that always fills with a plain test banner.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

import java.util.Arrays;

public final class PublisherAdView extends FrameLayout {
    private String adUnitId;
    private AdSize[] adSizes = new AdSize[0];
    private AdListener adListener;
    private boolean destroyed;

    public PublisherAdView(Context context) {
        super(context);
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

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes == null ? new AdSize[0] : adSizes.clone();
    }

    public void loadAd(PublisherAdRequest request) {
        Log.d("GoogleMobileAds", "PublisherAdView.loadAd unit=" + adUnitId + " sizes=" + Arrays.toString(adSizes) + " " + request);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                showTestBanner();
                AdListener l = adListener;
                if (l != null) l.onAdLoaded();
            }
        });
    }

    private void showTestBanner() {
        removeAllViews();
        TextView text = new TextView(getContext());
        text.setText("Test banner (Ad Manager stand-in) " + adUnitId);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.rgb(15, 157, 88));
        text.setGravity(Gravity.CENTER);
        int w = ViewGroup.LayoutParams.MATCH_PARENT;
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (adSizes.length > 0 && adSizes[0] != null) {
            if (adSizes[0].getWidth() > 0) w = adSizes[0].getWidthInPixels(getContext());
            h = adSizes[0].getHeightInPixels(getContext());
        }
        addView(text, new FrameLayout.LayoutParams(w, h, Gravity.CENTER));
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
