/*
 * Checks that the logger, created under Robolectric with the engine's application marked
 * debuggable, writes four lines under the "Crashlytics" log tag, in this order: a creation record,
 * the debug message, a test-case record carrying its details, and an error line for a test-case
 * code the test expects to be turned down.
 */
package com.lormeren.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.lormeren.appengine.AppEngineApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The logger library: create, log, test-case logs, written through Crashlytics. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppEngineApplication.class)
public class LoggerTest {

    @Test
    public void createLogAndTestCaseLogsInADebugBuild() {
        Application app = RuntimeEnvironment.getApplication();
        // The debuggable flag is set on the application info before Logger.create, so the logger
        // is created in what the test treats as a debug build.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;

        Logger.create(app, "Shooter", "2.1", "TC_LIB_001");
        Logger logger = Logger.getLogger("Shooter");
        logger.debug("level started");
        HashMap<String, Object> details = new HashMap<>();
        details.put("level", 3);
        logger.test(details, "TC_LEVEL_002", true);
        // This call differs from the one above in two ways: its code has no TC_ prefix and its
        // details map is empty. The fourth line the test expects is a plain error naming this id,
        // not a record.
        logger.test(new HashMap<String, Object>(), "LEVEL_002", true);

        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics")) {
            lines.add(item.msg);
        }
        // The whole list is the failure message, so a wrong count shows every line that was
        // logged.
        assertEquals(lines.toString(), 4, lines.size());
        // Priority 4 (Android's INFO) with the CONSOLE tag marks the creation record; the logger's
        // name follows a dotted word prefix. The debug line below uses priority 3 (DEBUG).
        assertTrue(lines.get(0), lines.get(0).matches("log priority=4 tag=\\[CONSOLE\\] \\[\\w+\\.Shooter\\]=\\{.*\\}"));
        assertTrue(lines.get(0), lines.get(0).contains("\"libVersion\":\"2.1\"")
                && lines.get(0).contains("\"testCaseCode\":\"TC_LIB_001\"") && lines.get(0).contains("\"completed\":true")
                && lines.get(0).matches(".*\"logHash\":\"[0-9A-F]{40}\".*"));
        assertEquals("log priority=3 tag=[DEBUG] level started", lines.get(1));
        assertTrue(lines.get(2), lines.get(2).contains("\"level\":3") && lines.get(2).contains("\"testCaseCode\":\"TC_LEVEL_002\""));
        assertEquals("log [ERROR] Got an error with testCaseId: LEVEL_002", lines.get(3));
    }
}
