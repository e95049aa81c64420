// Stand-in for the Facebook Audience Network SDK (not the real SDK): ad settings are accepted (nothing is sent).
package com.facebook.ads;

public class AdSettings {
    private AdSettings() {
    }

    public static void setIsChildDirected(boolean isChildDirected) {
    }
}
