// Stand-in for the MoPub SDK (not the real SDK): told when initialisation has finished.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
