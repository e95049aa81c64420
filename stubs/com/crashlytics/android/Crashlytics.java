// Stand-in for Crashlytics (not the real SDK): each log call is written to android.util.Log (tag Crashlytics); never throws.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void log(String msg) {
        Log.i(TAG, "log " + msg);
    }

    public static void log(int priority, String tag, String msg) {
        int p = priority >= Log.VERBOSE && priority <= Log.ASSERT ? priority : Log.INFO;
        Log.println(p, TAG, "log priority=" + priority + " tag=" + tag + " " + msg);
    }
}
