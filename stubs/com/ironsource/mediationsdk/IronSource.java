// Stand-in for the ironSource SDK (not the real SDK): init and mediation type are
// accepted, consent is written to android.util.Log; the listeners set once are kept for all callbacks.
// Interstitials: every load fills (onInterstitialAdReady, posted to the main looper) and the
// instance is then ready; show reports opened, show succeeded, then closed, each posted, and the
// instance is not ready again until the next load; showing an instance that is not ready reports
// onInterstitialAdShowFailed (posted).
// Rewarded videos (there is no load call): once init named REWARDED_VIDEO, every instance is
// available; show reports opened, rewarded ("coins" x 1), then closed, each posted; before that
// init, show reports onRewardedVideoAdShowFailed (posted).
package com.ironsource.mediationsdk;

import android.util.Log;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class IronSource {

    public enum AD_UNIT {
        INTERSTITIAL,
        REWARDED_VIDEO
    }

    private static final Set<String> READY = Collections.synchronizedSet(new HashSet<String>());
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedVideoListener;
    private static volatile boolean rewardedVideoInitialized;

    private IronSource() {
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void setConsent(boolean consent) {
        Log.i("IronSource", "setConsent " + consent);
    }

    public static void setMediationType(String mediationType) {
    }

    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
        for (AD_UNIT adUnit : adUnits) {
            if (adUnit == AD_UNIT.REWARDED_VIDEO) {
                rewardedVideoInitialized = true;
            }
        }
    }

    public static void loadISDemandOnlyInterstitial(final String instanceId) {
        post(new Runnable() {
            @Override
            public void run() {
                READY.add(instanceId);
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdReady(instanceId);
                }
            }
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return READY.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(final String instanceId) {
        if (!READY.remove(instanceId)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (interstitialListener != null) {
                        interstitialListener.onInterstitialAdShowFailed(instanceId,
                                new IronSourceError(509, "No ads to show"));
                    }
                }
            });
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdOpened(instanceId);
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdShowSucceeded(instanceId);
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdClosed(instanceId);
                }
            }
        });
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return rewardedVideoInitialized;
    }

    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        if (!rewardedVideoInitialized) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (rewardedVideoListener != null) {
                        rewardedVideoListener.onRewardedVideoAdShowFailed(instanceId,
                                new IronSourceError(509, "No ads to show"));
                    }
                }
            });
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdOpened(instanceId);
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdRewarded(instanceId, new Placement("coins", 1));
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdClosed(instanceId);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
