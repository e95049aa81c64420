package com.lormeren.smartads.helper;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.lormeren.smartads.BuildConfig;

public class SmartAdsInformationHelper {

    /**
     * The SmartAds library's version.
     */
    public static String getLibVersion() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * The app's version name, or null when it cannot be read.
     */
    public static String getAppVersion(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
