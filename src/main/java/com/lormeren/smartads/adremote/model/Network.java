/*
 * Lists ad networks by the name each has in the configuration JSON. Each network carries package
 * prefixes used to recognize its activities by class name.
 */
package com.lormeren.smartads.adremote.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum Network {
    ADMOB("ADMOB", Arrays.asList("com.google.android.gms.ads")),
    ADX("ADX", Arrays.asList("com.google.android.gms.ads")),
    AD_COLONY("AD_COLONY", new ArrayList<String>()),
    AD_MANAGER("AD_MANAGER", Arrays.asList("com.google.android.gms.ads")),
    APPLOVIN("APPLOVIN", Arrays.asList("com.applovin.adview")),
    AUDIENCE_NETWORK("AUDIENCE_NETWORK", Arrays.asList("com.facebook.ads")),
    CHARTBOOST_PUBLISHER("CHARTBOOST_PUBLISHER", Arrays.asList("com.chartboost.sdk")),
    LORMEREN_TEST("LORMEREN_TEST", Arrays.asList("com.lormeren.gazeustestad.sdk")),
    IRON_SOURCE("IRON_SOURCE", Arrays.asList("com.ironsource.sdk")),
    MOPUB("MOPUB", Arrays.asList("com.mopub")),
    UNITY_ADS("UNITY_ADS", Arrays.asList("com.unity3d.ads")),
    VUNGLE("VUNGLE", Arrays.asList("com.vungle.warren.ui"));

    private String jsonName;
    private List<String> activityPrefixList;

    Network(String name, List<String> activityPrefixList) {
        this.jsonName = name;
        this.activityPrefixList = activityPrefixList;
    }

    /**
     * Returns true when the name starts with any prefix of any network. AD_COLONY has no prefixes,
     * so it never matches, and three networks share the same prefix. A null name throws.
     */
    public static boolean isNetworkActivity(String activityName) {
        for (Network network : Network.values()) {
            for (String prefix : network.activityPrefixList) {
                if (activityName.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getValue() {
        return jsonName;
    }

    /**
     * Unlike BannerType.getType, an unknown or null name throws IllegalArgumentException instead
     * of falling back to a default.
     */
    public static Network withName(String name) {
        for (Network network : Network.values()) {
            if (network.getValue().equals(name)) {
                return network;
            }
        }
        throw new IllegalArgumentException(String.format("Could not convert value (%s) to a Network", name));
    }
}
