// Stand-in for the MoPub SDK (not the real SDK): load and playback error codes.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL,
    NETWORK_NO_FILL,
    NETWORK_TIMEOUT,
    SERVER_ERROR,
    ADAPTER_CONFIGURATION_ERROR,
    INTERNAL_ERROR,
    NO_CONNECTION,
    UNSPECIFIED
}
