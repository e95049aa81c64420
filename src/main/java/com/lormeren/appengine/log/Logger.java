/*
 * Writes tagged lines to Android's log for the engine's classes. Each Logger builds its tag once.
 * Each call checks whether logging is on, formats the message, appends any stack trace and prints
 * at the given priority.
 */
package com.lormeren.appengine.log;

import android.content.Context;
import android.util.Log;

import com.lormeren.appengine.AppEngine;

import java.util.IllegalFormatException;

/**
 * The engine's log, over android.util.Log. Messages use String.format; nothing is written unless
 * the app is debuggable or AppEngine.forceLog(true) was called.
 */
public class Logger {

    private final String tag;

    private Logger(String library, String className) {
        // Library plus the class's simple name: "AppEngine" with
        // "com.lormeren.appengine.AppEngine" gives "AppEngine/AppEngine"; a name with no dot is
        // kept whole, since lastIndexOf gives -1.
        this.tag = library + (className == null ? "" : "/" + className.substring(className.lastIndexOf('.') + 1));
    }

    public static Logger getLogger(String library, String className) {
        return new Logger(library, className);
    }

    public void verbose(String format, Object... args) {
        log(Log.VERBOSE, null, format, args);
    }

    public void debug(String format, Object... args) {
        log(Log.DEBUG, null, format, args);
    }

    public void info(String format, Object... args) {
        log(Log.INFO, null, format, args);
    }

    public void warn(String format, Object... args) {
        log(Log.WARN, null, format, args);
    }

    public void error(String format, Object... args) {
        log(Log.ERROR, null, format, args);
    }

    public void error(Throwable throwable, String format, Object... args) {
        log(Log.ERROR, throwable, format, args);
    }

    private void log(int priority, Throwable throwable, String format, Object... args) {
        // Checked on every call, so switching forceLog on or off takes effect at once.
        if (!isEnabled()) {
            return;
        }
        String message = String.valueOf(format);
        if (format != null && args != null && args.length > 0) {
            try {
                message = String.format(format, args);
            } catch (IllegalFormatException e) {
                message = format;
            }
        }
        if (throwable != null) {
            message += '\n' + Log.getStackTraceString(throwable);
        }
        Log.println(priority, tag, message);
    }

    private static boolean isEnabled() {
        // Forced logging works even before setApplication, when there is no context to check for
        // the debuggable flag.
        if (AppEngine.isLogForced()) {
            return true;
        }
        Context context = AppEngine.instance().getApplicationContext();
        return context != null
                && (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
