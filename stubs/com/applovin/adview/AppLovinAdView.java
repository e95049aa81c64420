// Stand-in for the AppLovin SDK (not the real SDK): a banner view showing a plain coloured
// text; loadNextAd fills through the ad service (adReceived, posted), then reports adDisplayed
// (posted). Public constructors, because callers also find them by reflection.
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;

public class AppLovinAdView extends RelativeLayout {

    private final AppLovinAdSize adSize;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private boolean destroyed;

    public AppLovinAdView(AppLovinAdSize adSize, Context context) {
        this(adSize, null, context);
    }

    /**
     * This stub ignores zoneId and loads by size alone, while the real AppLovin view loads for the
     * given zone.
     */
    public AppLovinAdView(AppLovinAdSize adSize, String zoneId, Context context) {
        super(context);
        this.adSize = adSize;
        TextView text = new TextView(context);
        text.setText("AppLovin test banner");
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.rgb(0, 120, 200));
        text.setGravity(Gravity.CENTER);
        text.setMinHeight(AppLovinSdkUtils.dpToPx(context, Math.max(adSize.getHeight(), 0)));
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    /**
     * The click listener is ignored, so no clicks are ever reported, unlike the real view, which
     * reports them.
     */
    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public void loadNextAd() {
        AppLovinSdk.getInstance(getContext()).getAdService().loadNextAd(adSize, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(final AppLovinAd ad) {
                if (destroyed) {
                    return;
                }
                if (loadListener != null) {
                    loadListener.adReceived(ad);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && displayListener != null) {
                            displayListener.adDisplayed(ad);
                        }
                    }
                });
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (!destroyed && loadListener != null) {
                    loadListener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    /**
     * pause and resume do nothing here, while the real view pauses and resumes its ad.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
    }
}
