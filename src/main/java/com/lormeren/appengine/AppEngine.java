/*
 * Runs the app's plugins through one shared engine instance. setApplication must come first: it
 * registers the engine for activity lifecycle callbacks and supplies the context that setup, the
 * logger and the remote URL depend on. setupWithPlugins then reads the bundled JSON, sets each
 * plugin up in priority order and builds the table from trigger name to plugins that fireTrigger
 * reads. It also starts a background fetch whose result replaces the remote attributes on the main
 * thread. The lifecycle callbacks count started activities so the plugins learn when the app
 * becomes active or goes to the background.
 */
package com.lormeren.appengine;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lormeren.appengine.configuration.AppConfiguration;
import com.lormeren.appengine.eventdispatcher.EventDispatcher;
import com.lormeren.appengine.log.Logger;
import com.lormeren.appengine.plugins.IPlugin;
import com.lormeren.appengine.plugins.RegisteredPlugins;
import com.lormeren.appengine.triggers.Trigger;
import com.lormeren.appengine.utils.FileManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The plugin engine. It sets the plugins up from the app's bundled configuration
 * (res/raw/appengine_config.json), routes the game's triggers to them, tells them when the app
 * comes to the foreground or goes to the background, and fetches the remote attributes from the
 * server named by the manifest's "RemoteConfigUrl" meta-data.
 */
public class AppEngine implements Application.ActivityLifecycleCallbacks {

    /**
     * Posted on the main thread when a fetch ends, whether or not attributes arrived, with the
     * engine as the dispatching object.
     */
    public static final String REMOTE_ATTRIBUTES_AVAILABLE = "AppEngineEvent_RemoteAttributesAvailable";

    private static final AppEngine instance = new AppEngine();
    /**
     * Static and volatile, so Logger can read it from any thread, independently of any application
     * being set.
     */
    private static volatile boolean logForced;

    private final Logger logger = Logger.getLogger("AppEngine", AppEngine.class.getName());

    private Application application;
    /**
     * Plugins in setup order; the lifecycle callbacks walk this list, so they reach no plugin
     * until setupWithPlugins replaces it.
     */
    private List<IPlugin> plugins = new ArrayList<>();
    /**
     * Maps a trigger name to its plugins in setup order, with no duplicates; rebuilt by each
     * setupWithPlugins.
     */
    private final Map<String, List<IPlugin>> triggerRoutes = new HashMap<>();
    /**
     * Volatile because the main thread replaces it after a fetch while other threads may read it;
     * getIntValue answers null until attributes arrive.
     */
    private volatile RemoteAttributes remoteAttributes = new RemoteAttributes(null);
    /**
     * Activities between onStart and onStop; a stop that brings it to zero sends the app to the
     * background.
     */
    private int startedActivities;
    /**
     * True from the first resume until the background callback, so no plugin is told the same
     * state twice in a row.
     */
    private boolean active;

    public static AppEngine instance() {
        return instance;
    }

    public static void forceLog(boolean force) {
        logForced = force;
    }

    public static boolean isLogForced() {
        return logForced;
    }

    /**
     * Unregistering the previous application keeps callbacks from arriving twice if this runs
     * again; the count and flag restart because earlier activities are unknown.
     */
    void setApplication(Application application) {
        if (this.application != null) {
            this.application.unregisterActivityLifecycleCallbacks(this);
        }
        this.application = application;
        this.startedActivities = 0;
        this.active = false;
        application.registerActivityLifecycleCallbacks(this);
    }

    public Application getApplication() {
        return application;
    }

    public Context getApplicationContext() {
        return application == null ? null : application.getApplicationContext();
    }

    public RemoteAttributes getRemoteAttributes() {
        return remoteAttributes;
    }

    /**
     * Sets the plugins up in ascending order of initialization priority, routes their default
     * triggers and the configured ones to them, then fetches the remote attributes.
     */
    public void setupWithPlugins(RegisteredPlugins registeredPlugins) {
        // Needs setApplication to have run, since the configuration and the remote URL are both
        // read through this context.
        Context context = getApplicationContext();
        // A missing or invalid file yields null, which AppConfiguration turns into an empty
        // configuration, so plugins are still set up, just with no attributes or configured
        // triggers.
        AppConfiguration configuration = new AppConfiguration(readConfiguration(context));

        List<IPlugin> sorted = new ArrayList<>(registeredPlugins.getRegisteredPlugins());
        // Collections.sort is stable: priorities 5, 1, 5 become 1 followed by the two 5s in their
        // registered order.
        Collections.sort(sorted, new Comparator<IPlugin>() {
            @Override
            public int compare(IPlugin first, IPlugin second) {
                return Integer.compare(first.getInitializationPriority(), second.getInitializationPriority());
            }
        });
        plugins = sorted;
        triggerRoutes.clear();
        remoteAttributes = new RemoteAttributes(null);

        for (IPlugin plugin : sorted) {
            // A plugin whose setup throws is logged and its triggers are still routed; the
            // remaining plugins are set up as usual.
            try {
                plugin.setup(configuration);
            } catch (RuntimeException e) {
                logger.error(e, "Setup of plugin %s failed", plugin.getIdentifier());
            }
            for (Trigger trigger : plugin.getDefaultTriggers()) {
                route(trigger.getName(), plugin);
            }
            // A trigger that appears both in the defaults and in the configuration is routed once,
            // because route skips duplicates.
            for (String trigger : configuration.configForPlugin(plugin.getIdentifier(),
                    plugin.isInitializedBeforeRemoteConfig()).getTriggers()) {
                route(trigger, plugin);
            }
        }
        fetchRemoteAttributes(context);
    }

    /**
     * The game's entry point: hands the trigger to each plugin it is routed to. The parameters
     * are keyed by plugin identifier.
     */
    public void fireTrigger(String triggerName, Map<String, Object> parameters) {
        List<IPlugin> targets = triggerRoutes.get(triggerName);
        if (targets == null) {
            logger.warn("No plugin handles trigger %s", triggerName);
            return;
        }
        // Every routed plugin receives the same map; null becomes an empty map, so plugins never
        // get null from here.
        Map<String, Object> params = parameters != null ? parameters : new HashMap<String, Object>();
        for (IPlugin plugin : targets) {
            plugin.act(new Trigger(triggerName), params);
        }
    }

    private void route(String triggerName, IPlugin plugin) {
        List<IPlugin> targets = triggerRoutes.get(triggerName);
        if (targets == null) {
            targets = new ArrayList<>();
            triggerRoutes.put(triggerName, targets);
        }
        if (!targets.contains(plugin)) {
            targets.add(plugin);
        }
    }

    private JSONObject readConfiguration(Context context) {
        // getIdentifier returns 0 when no appengine_config raw resource exists, which counts as no
        // configuration.
        int resourceId = context.getResources().getIdentifier("appengine_config", "raw", context.getPackageName());
        String text = resourceId == 0 ? null : FileManager.readRawTextFile(context, resourceId);
        try {
            return text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            logger.error(e, "The app configuration is not valid JSON");
            return null;
        }
    }

    /**
     * Reads "remote_attributes.json" under the remote configuration's base URL on a background
     * thread, then, on the main thread, keeps what arrived (nothing when no server answers) and
     * posts AppEngineEvent_RemoteAttributesAvailable.
     */
    private void fetchRemoteAttributes(Context context) {
        final String baseUrl = remoteConfigUrl(context);
        // Bound to the main looper, so the attributes are stored and the event posted on the main
        // thread, whichever thread called setup.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject attributes = null;
                try {
                    // With no URL configured, concatenation gives "nullremote_attributes.json",
                    // which httpGet recognises by its "null" prefix and answers with null.
                    String text = httpGet(baseUrl + "remote_attributes.json");
                    attributes = text == null ? null : new JSONObject(text);
                } catch (JSONException e) {
                    logger.error(e, "Remote attributes are not valid JSON");
                }
                // No server, a non-200 answer or bad JSON all end as empty attributes, so the
                // event is posted in each case.
                final RemoteAttributes received = new RemoteAttributes(attributes);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        remoteAttributes = received;
                        EventDispatcher.getInstance().postEvent(REMOTE_ATTRIBUTES_AVAILABLE, AppEngine.this);
                    }
                });
            }
        }, "AppEngine-RemoteAttributes").start();
    }

    /**
     * The manifest's "RemoteConfigUrl" meta-data, ending with a slash, or null.
     */
    public static String remoteConfigUrl(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String url = metaData == null ? null : metaData.getString("RemoteConfigUrl");
            // Adds the slash the file name needs: "cfg" becomes "cfg/", while "cfg/" stays
            // unchanged.
            return url == null || url.endsWith("/") ? url : url + "/";
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The body of a GET that answers 200, or null.
     */
    public static String httpGet(String url) {
        if (url == null || url.startsWith("null")) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Waits at most 3 s to connect and 5 s on each read; a timeout throws and ends as null
            // below.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream input = connection.getInputStream()) {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                // Copies in 4 KB chunks until end of stream, holding the whole body in memory
                // before decoding it as UTF-8.
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                return output.toString("UTF-8");
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, including the early non-200 return and any exception.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counted on start, not resume: going from A to B runs B's start before A's stop, so the
        // count goes 1, 2, 1 and never reaches zero.
        startedActivities++;
    }

    /**
     * The first resume, and the first resume after the app went to the background, make the app
     * active.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        // Later resumes while active change nothing, so moving between activities does not notify
        // the plugins again.
        if (active) {
            return;
        }
        active = true;
        for (IPlugin plugin : plugins) {
            plugin.applicationDidBecomeActive(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    /**
     * The app goes to the background when no activity is started any more.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at zero for stops of activities started before setApplication reset the count.
        // With A and B started the count is 2; stopping A leaves 1 and nothing happens; stopping B
        // leaves 0 and the plugins are told.
        startedActivities = Math.max(0, startedActivities - 1);
        // Returning when not active keeps a second stop, with no resume in between, from notifying
        // the plugins twice.
        if (startedActivities > 0 || !active) {
            return;
        }
        active = false;
        for (IPlugin plugin : plugins) {
            plugin.applicationDidEnterBackground(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
