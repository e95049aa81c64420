// Stand-in for the Unity Ads SDK (not the real SDK): values such as consent are accepted and, on
// commit, written to android.util.Log (nothing is sent).
package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

import java.util.TreeMap;

public class MetaData {
    private final TreeMap<String, Object> values = new TreeMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        values.put(key, value);
        return true;
    }

    public void commit() {
        Log.i("UnityAds", "MetaData commit " + values);
    }
}
