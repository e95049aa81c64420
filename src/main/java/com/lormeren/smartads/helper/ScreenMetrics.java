package com.lormeren.smartads.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class ScreenMetrics {

    /**
     * A large or extra-large screen (at least about 7 inches) counts as a tablet.
     */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * "tablet" or "phone".
     */
    public static String deviceType(Activity activity) {
        return isTablet(activity) ? "tablet" : "phone";
    }

    /**
     * The screen's diagonal in whole inches (truncated), e.g. 5 for a 5.5-inch phone.
     */
    public static int screenSizeInInches(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        double width = metrics.widthPixels / (double) metrics.xdpi;
        double height = metrics.heightPixels / (double) metrics.ydpi;
        return (int) Math.sqrt(width * width + height * height);
    }
}
