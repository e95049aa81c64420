// Stand-in for the Vungle SDK (not the real SDK): told how initialisation ended.
package com.vungle.warren;

public interface InitCallback {
    void onSuccess();

    void onError(Throwable throwable);

    void onAutoCacheAdAvailable(String placementId);
}
