// Stand-in for the Vungle SDK (not the real SDK): told how a load ended.
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
