// Stand-in for the MoPub SDK (not the real SDK): a banner view showing a plain coloured text;
// every loadAd fills (onBannerLoaded, posted to the main looper).
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MoPubView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private BannerAdListener bannerAdListener;
    private boolean destroyed;

    public MoPubView(Context context) {
        super(context);
        TextView text = new TextView(context);
        text.setText("MoPub test banner");
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.rgb(200, 80, 0));
        text.setGravity(Gravity.CENTER);
        text.setMinHeight(Math.round(getAdHeight() * context.getResources().getDisplayMetrics().density));
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public BannerAdListener getBannerAdListener() {
        return bannerAdListener;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.bannerAdListener = listener;
    }

    /**
     * Always reports a fill, posted to the main looper, unless destroyed by then; the real loadAd
     * fetches an ad and may report onBannerFailed.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && bannerAdListener != null) {
                    bannerAdListener.onBannerLoaded(MoPubView.this);
                }
            }
        });
    }

    /** Width of the ad in dp. */
    public int getAdWidth() {
        // Width and height are fixed here; the real view reports the size of the loaded ad.
        return 320;
    }

    /** Height of the ad in dp. */
    public int getAdHeight() {
        return 50;
    }

    public void destroy() {
        destroyed = true;
    }
}
