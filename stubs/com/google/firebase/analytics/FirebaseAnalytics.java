// Stand-in for Firebase Analytics (not the real SDK): logs each event and its parameters to android.util.Log (tag FirebaseAnalytics).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * Only logs the event with keys sorted; the real logEvent records it for upload to Firebase.
     */
    @SuppressWarnings("deprecation")
    public void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder("{");
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) {
                if (sb.length() > 1) sb.append(", ");
                sb.append(key).append('=').append(params.get(key));
            }
        }
        Log.i("FirebaseAnalytics", "logEvent name=" + name + " params=" + sb.append('}'));
    }
}
