// Stand-in for the AppLovin SDK (not the real SDK): ad sizes, heights in dp.
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize BANNER = new AppLovinAdSize(50);
    public static final AppLovinAdSize LEADER = new AppLovinAdSize(90);
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize(-1);

    private final int height;

    private AppLovinAdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
