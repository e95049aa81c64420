// Stand-in for the Vungle SDK (not the real SDK): options for playing an ad.
package com.vungle.warren;

public class AdConfig {
    public AdConfig() {
    }
}
