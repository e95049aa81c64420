/*
 * Returns the logger library's version from a constant through a shared instance; the result never
 * depends on the context passed.
 */
package com.lormeren.logger.helper;

import android.content.Context;

/**
 * Information about the logger library itself.
 */
public class LoggerInformationHelper {

    public static LoggerInformationHelper instance = new LoggerInformationHelper();

    private static final String LIB_VERSION = "1.0";

    public String getLibVersion(Context context) {
        return LIB_VERSION;
    }
}
