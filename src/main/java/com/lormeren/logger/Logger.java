package com.lormeren.logger;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.lormeren.logger.helper.ApplicationHelper;
import com.lormeren.logger.helper.BuildMode;
import com.lormeren.logger.helper.LoggerInformationHelper;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * This is the main class of the logger library. You can use this class to print information
 * to the console, create log for test cases and also to show errors.
 * 
 * This class provides some utilities and methods that can be used to show logs
 * as debug and error or to write test case logs through Crashlytics.
 */
public class Logger {
    
    private static BuildMode appReleaseMode = BuildMode.BUILD_MODE_UNKOWN;

    private static String logHash;

    private static boolean libraryInitialized = false;

    /**
     * Logs start on until toggleLogs(false) is called.
     */
    private static boolean logOnOffState = true;

    /**
     * Keyed by library or application name. Creating a logger under a name already in the pool
     * replaces the earlier one.
     */
    private static HashMap<String, Object> loggerPool;

    private static Context appCtx;

    /**
     * Only meaningful after isApplicationInDebugMode has resolved the build mode.
     */
    private static boolean debugMode;
    private String libName;
    private String appName;
    
    /**
     * <p>
     * This method is responsible for pulling a
     * {@link com.lormeren.logger.Logger} instance from the pool of loggers.
     *
     * @param libraryName
     * @return {@link com.lormeren.logger.Logger}
     * @throws RuntimeException when no logger was created for the library
     */
    public static Logger getLogger(String libraryName) throws RuntimeException {
        Logger logger = (Logger) loggerPool.get(libraryName);

        // A name never passed to create ends up here, with the name in the cause message.
        if (logger == null) {
            throw new RuntimeException("Logger instance not found", new Throwable(
                    String.format("Could NOT find logger instance for lib %s. Maybe you forgot to init the logger.",
                            libraryName)));
        }

        return logger;
    }

    /**
     * <p>
     *  This static method is used to create a new logger
     *  on the pool of loggers.
     *
     * @param ctx
     * @param libraryName
     * @param libVersion
     * @deprecated <p>use {@link Logger#create(Context,String,String,String)} instead or
     *              {@link Logger#create(Context, String)} when {@param libraryName} is your application name.
     * @see Logger#create(Context,String,String,String)}
     * @see Logger#create(Context,String)}
     */
    @Deprecated
    public static void create(Context ctx, String libraryName, String libVersion) {
        create(ctx, libraryName, libVersion, null);
    }

    /**
     * <p>
     *  This static method is used to create a new logger
     *  on the pool of loggers. You can create a new log for the current test
     *  case using {@param testCaseId}.
     *
     * @param ctx
     * @param libraryName
     * @param libVersion
     * @param testCaseId
     *
     * NOTE: Log path must follow the following pattern: • Logs for the library: [LORMEREN.LIB_PLATFORM_NAME]=
     */
    public static void create(Context ctx, String libraryName, String libVersion, String testCaseId) {
        // 1. Create the instance
        Logger logger = new Logger();

        if (logHash == null) {
            // Computed once per process and shared by every logger, so all lines of one run carry
            // the same logHash. The SHA-1 input is the decimal text of Date.hashCode, which XORs
            // the high and low 32 bits of the millisecond timestamp and can be negative.
            logHash = sha1(new Date(System.currentTimeMillis()).hashCode());
        }

        // 2. Set up the new instance
        logger.setupLog(ctx, libraryName);

        // 3. Initialisation of the new instance
        HashMap<String, Object> details = new HashMap<>();
        details.put("libVersion", libVersion);

        // The null check must come first, because checkTestCaseIdFormat splits the id and cannot
        // take null. Ids that fail the format fall back to the plain test log.
        if (testCaseId != null && Logger.checkTestCaseIdFormat(testCaseId)) {
            logger.test(details, testCaseId, true);
        } else {
            logger.test(details);
        }

        // 4. Save the instance on the pool
        if (loggerPool == null) {
            loggerPool = new HashMap<String, Object>();
        }

        loggerPool.put(libraryName, logger);
    }

    /**
     * Creates the logger of an application.
     * @param context
     * @param appName application name
     */
    public static void create(Context context, String appName) {
        final Logger logger = new Logger();

        if (logHash == null) {
            logHash = sha1(new Date(System.currentTimeMillis()).hashCode());
        }

        logger.setupLog(context, appName);

        String appVersion;
        try {
            // If the package lookup fails, the logger is never put in the pool and
            // getLogger(appName) later throws.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            HashMap<String, Object> details = new HashMap<>();
            // Upper-cased with the device locale, so the same name can come out differently on
            // different devices.
            details.put("applicationName", appName.toUpperCase(Locale.getDefault()));
            details.put("applicationVersion", appVersion);
            // This fixed id has three parts starting with TC, so it passes checkTestCaseIdFormat.
            logger.test(details, "TC_LOG_001", true);

            if (loggerPool == null) {
                loggerPool = new HashMap<>();
            }

            loggerPool.put(appName, logger);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    
    /**
     * This method identifies the application build mode. 
     * 
     * @param ctx
     * @return boolean on/off
     */
    public static boolean isApplicationInDebugMode(Context ctx) {
        // The build mode is looked up only once, and later calls return the cached answer whatever
        // context they pass. Any result other than release, including an unresolved one, counts as
        // debug.
        if (appReleaseMode == BuildMode.BUILD_MODE_UNKOWN) {
            appReleaseMode = ApplicationHelper.releaseMode(ctx);

            if (appReleaseMode == BuildMode.BUILD_MODE_RELEASE) {
                debugMode = false;
            } else {
                debugMode = true;
            }
        }

        return debugMode;
    }

    /**
     * Use this method to compute the SHA-1 hex string of the given
     * timestamp hashcode.
     * 
     * @param hash
     * @return the SHA-1 hex string, or an empty string if SHA-1 is unavailable
     */
    private static String sha1(int hash) {
        String sha1 = "";
        try {
            MessageDigest crypt = MessageDigest.getInstance("SHA-1");
            String strToEncrypt = String.format("%d", hash);
            byte[] buffer = strToEncrypt.getBytes(Charset.forName("UTF-8"));
            byte[] result = crypt.digest(buffer);
            StringBuilder sb = new StringBuilder();

            for (byte b : result) {
                // Each of the 20 digest bytes becomes two uppercase hex digits, so the hash is 40
                // characters long. Negative bytes still print as two digits, for example -1 as FF.
                sb.append(String.format("%02X", b));
            }

            sha1 = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return sha1;
    }

    /**
     * Use this method to set if the logs must be shown in the LogCat or not.
     * 
     * @param value
     */
    public static void toggleLogs(boolean value) {
        logOnOffState = value;
    }

    /**
     * This method is used to check and return when the log is on or off
     * 
     * @return logOnOffState
     */
    public static boolean isLogOn() {
        return logOnOffState;
    }

    /**
     * This method is used to check the input for the test case ID. It must have
     * three parts separated by underscores, the first one being "TC".
     * 
     * @param testCaseId
     * @return boolean
     */
    public static boolean checkTestCaseIdFormat(String testCaseId) {
        boolean valid = false;
        // Splits on "_". "TC_LOG_001" gives three parts and passes, and "TC_A_B_C" gives four and
        // fails. Trailing empty parts are dropped, so "TC_A_" fails while "TC__1" passes. A null
        // id throws.
        String[] testCaseSplit = testCaseId.split("_");

        if (testCaseSplit.length == 3
                && testCaseSplit[0].equals("TC")) {
            valid = true;
        }

        return valid;
    }

    /**
     * It will create a JSONObject for the given details and return the formatted log.
     * 
     * @return String with the formated log
     */
    private String getFormattedLog(String libraryName, HashMap<String, Object> details) {
        JSONObject jsonObject = new JSONObject(details);

        return String.format("[GAZEUS.%s]=%s", libraryName, jsonObject.toString());
    }

    /**
     * Use this method to print all the information directly to the console. If logs are on,
     * the message is logged with INFO priority. Otherwise, it is only added to the Crashlytics log.
     *
     * @param details {@link HashMap}
     * @param libName {@link String}
     */
    private void consoleLog(HashMap<String, Object> details, String libName) {
        // Adds logHash to the caller's map, so the map passed in is changed.
        details.put("logHash", logHash);
        String finalStr = getFormattedLog(libName, details);

        // The three-argument Crashlytics.log also writes to LogCat. The one-argument form only
        // records the line in the crash report log.
        if (isLogOn()) {
            Crashlytics.log(Log.INFO, "[CONSOLE]", finalStr);
        } else {
            Crashlytics.log("[CONSOLE] " + finalStr);
        }
    }

    /**
     * Use this method to set up the current logger. It will save the current application
     * context and the current logger name.
     *
     * @param ctx
     * @param libName
     */
    private void setupLog(Context ctx, String libName) {
        this.libName = libName;

        // Only the first logger to be set up stores the context, and later loggers share it.
        if (!libraryInitialized) {
            libraryInitialized = true;

            // 1. Save the application context
            appCtx = ctx.getApplicationContext();

            // 2. Add the version of the logger library
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("version", LoggerInformationHelper.instance.getLibVersion(ctx));

            // 3. Save the loggerPool to be used
            loggerPool = data;
        }
    }

    /**
     * This method is responsible for show the message sent by parameter to
     * the LogCat with the value of Error priority.
     * 
     * @param msg {@link String}
     */
    public void error(String msg) {
        // Only debug builds with logs on reach LogCat. Otherwise the message is still kept in the
        // crash report log.
        if (isApplicationInDebugMode(appCtx) && isLogOn()) {
            Crashlytics.log(Log.ERROR, "[ERROR]", msg);
        } else {
            Crashlytics.log("[ERROR] " + msg);
        }
    }

    /**
     * This method is responsible for show the message sent by parameter to
     * the LogCat with the value of Debug.
     *
     * @param msg {@link String}
     */
    public void debug(String msg) {
        if (isApplicationInDebugMode(appCtx) && isLogOn()) {
            // DEBUG
            Crashlytics.log(Log.DEBUG, "[DEBUG]", msg);
        } else {
            Crashlytics.log("[DEBUG] " + msg);
        }
    }

    /**
     * This method is responsible for show the message sent by parameter to
     * the LogCat with the value of Error priority. The difference between this
     * method and the {@link Logger#error(String)} is that you can forcing
     * log to show what you want even when using a version of the app on
     * Release mode.
     *
     * @param msg {@link String}
     */
    public void errorForced(String msg) {
        // Always written to LogCat, regardless of build mode or toggleLogs.
        Crashlytics.log(Log.ERROR, "[ERROR]", msg);
    }

    /**
     * This method is responsible for show the message sent by parameter to
     * the LogCat with the value of Debug. The difference between this
     * method and the {@link Logger#debug(String)} is that you can forcing
     * log to show what you want even when using a version of the app on
     * Release mode. 
     *
     * @param msg {@link String}
     */
    public void debugForced(String msg) {
        Crashlytics.log(Log.DEBUG, "[DEBUG]", msg);
    }

    /**
     * <p>
     * This method is used by anyone on the team that needs information in the
     * test case to be logged.
     *
     * @param details {@link HashMap}
     *
     * @deprecated <p>use {@link Logger#test(HashMap, String, boolean)} instead</p>
     * @see {@link Logger#test(HashMap, String, boolean)}
     */
    @Deprecated
    public void test(HashMap<String, Object> details) {
        // Unlike the three-argument variant, nothing at all is recorded when this condition fails.
        if (isApplicationInDebugMode(appCtx) && isLogOn()) {
            this.consoleLog(details, libName);
        }
    }

    /**
     * <p>
     * This method is used by anyone on the team that needs information in the
     * test case to be logged.
     *
     * @param details {@link HashMap}
     * @param testCaseCode {@link String}
     * @param completed {@link boolean}
     *
     * @see {@link Logger#checkTestCaseIdFormat(String)} ()}
     */
    public void test(HashMap<String, Object> details, String testCaseCode, boolean completed) {
        // Any failed condition lands in the else branch, so a well-formed id in a release build or
        // with logs off is also reported as an error.
        if (isApplicationInDebugMode(appCtx) && isLogOn() && Logger.checkTestCaseIdFormat(testCaseCode)) {
            // These keys are written into the caller's map.
            details.put("completed", completed);
            details.put("testCaseCode", testCaseCode);

            this.consoleLog(details, libName);
        } else {
            Crashlytics.log("[ERROR] Got an error with testCaseId: " + testCaseCode);
        }
    }

}
