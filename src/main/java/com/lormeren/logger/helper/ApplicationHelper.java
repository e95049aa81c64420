package com.lormeren.logger.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Information about the application using the logger.
 */
public class ApplicationHelper {

    /**
     * DEBUG when the application is debuggable, RELEASE otherwise, UNKOWN without a context.
     */
    public static BuildMode releaseMode(Context context) {
        if (context == null) {
            return BuildMode.BUILD_MODE_UNKOWN;
        }
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? BuildMode.BUILD_MODE_DEBUG : BuildMode.BUILD_MODE_RELEASE;
    }
}
