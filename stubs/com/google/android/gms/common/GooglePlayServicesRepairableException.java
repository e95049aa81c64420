// Stand-in for Google Play services common (not the real SDK): Play services need repair (never thrown by the stand-ins).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    private static final long serialVersionUID = 1L;

    public GooglePlayServicesRepairableException(int errorCode, String message) {
        super(message + " (" + errorCode + ")");
    }
}
