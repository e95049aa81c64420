// Stand-in for Google Play services common (not the real SDK): Play services missing (never thrown by the stand-ins).
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
    private static final long serialVersionUID = 1L;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available: " + errorCode);
    }
}
