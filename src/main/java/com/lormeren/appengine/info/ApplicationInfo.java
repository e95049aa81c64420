/*
 * Answers the app's package name and version name through the engine's application context, from
 * one shared instance; both are null while no application is set.
 */
package com.lormeren.appengine.info;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lormeren.appengine.AppEngine;

public class ApplicationInfo {

    private static final ApplicationInfo instance = new ApplicationInfo();

    private byte[] applicationKey;

    public static ApplicationInfo getInstance() {
        return instance;
    }

    public void configApplicationKey(byte[] applicationKey) {
        this.applicationKey = applicationKey;
    }

    /**
     * The app's package name.
     */
    public String getAppIdentifier() {
        Context context = AppEngine.instance().getApplicationContext();
        return context == null ? null : context.getPackageName();
    }

    public String getAppVersion() {
        Context context = AppEngine.instance().getApplicationContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}
