// Stand-in for the MoPub SDK (not the real SDK): every load fills (onRewardedVideoLoadSuccess,
// posted to the main looper) and hasRewardedVideo is then true; show reports started, completed
// with the reward "coins" x 1, then closed, each posted, and the video is gone until the next
// load. The listener set once is kept for all callbacks.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {

    private static final Set<String> LOADED = Collections.synchronizedSet(new HashSet<String>());
    private static MoPubRewardedVideoListener listener;

    private MoPubRewardedVideos() {
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void loadRewardedVideo(final String adUnitId) {
        post(new Runnable() {
            @Override
            public void run() {
                LOADED.add(adUnitId);
                if (listener != null) {
                    listener.onRewardedVideoLoadSuccess(adUnitId);
                }
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return LOADED.contains(adUnitId);
    }

    public static void showRewardedVideo(final String adUnitId) {
        if (!LOADED.remove(adUnitId)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.UNSPECIFIED);
                    }
                }
            });
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoStarted(adUnitId);
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    Set<String> ids = new HashSet<>();
                    ids.add(adUnitId);
                    listener.onRewardedVideoCompleted(ids, new MoPubReward("coins", 1));
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardedVideoClosed(adUnitId);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
