// Stand-in for the Chartboost SDK (not the real SDK): error types.
package com.chartboost.sdk.Model;

public class CBError {
    private CBError() {
    }

    public enum CBImpressionError {
        INTERNAL,
        NO_AD_FOUND
    }
}
