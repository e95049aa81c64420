// Stand-in for Google Mobile Ads (not the real SDK): a banner view that always fills with a plain test banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Unlike the real view, which throws when the ad size or unit ID is unset, this loads anyway
     * and never calls onAdFailedToLoad.
     */
    public void loadAd(AdRequest request) {
        load(request);
    }

    /** Fills with the test banner, whatever the kind of request. */
    protected void load(Object request) {
        Log.d("GoogleMobileAds", getClass().getSimpleName() + ".loadAd unit=" + adUnitId + " size=" + adSize + " " + request);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A load posted before destroy is dropped, so no banner or callback follows
                // destroy.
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
        text.setText("Test banner (Google Mobile Ads stand-in) " + adUnitId);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.rgb(66, 133, 244));
        text.setGravity(Gravity.CENTER);
        int w = ViewGroup.LayoutParams.MATCH_PARENT;
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Without a size the banner fills the width and wraps its height; FULL_WIDTH (-1) keeps
        // MATCH_PARENT, and BANNER at density 2.0 gives 640 by 100 px.
        if (adSize != null) {
            if (adSize.getWidth() > 0) w = adSize.getWidthInPixels(getContext());
            h = adSize.getHeightInPixels(getContext());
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
