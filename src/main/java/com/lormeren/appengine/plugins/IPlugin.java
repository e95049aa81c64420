package com.lormeren.appengine.plugins;

import android.app.Activity;

import com.lormeren.appengine.configuration.AppConfiguration;
import com.lormeren.appengine.triggers.Trigger;

import java.util.ArrayList;
import java.util.Map;

/**
 * A plugin run by the engine: set up from the app's configuration, then asked to act on the
 * triggers routed to it and told when the app comes to the foreground or goes to the background.
 */
public interface IPlugin {

    String getIdentifier();

    String getName();

    Version getVersion();

    String getBuildNumber();

    /**
     * Plugins are set up in ascending order of this value.
     */
    int getInitializationPriority();

    boolean isInitializedBeforeRemoteConfig();

    void setup(AppConfiguration appConfiguration);

    /**
     * Triggers routed to this plugin whatever the configuration says.
     */
    ArrayList<Trigger> getDefaultTriggers();

    PluginExecutionResult act(Trigger trigger, Map<String, Object> parameters);

    void applicationDidEnterBackground(Activity activity);

    void applicationDidBecomeActive(Activity activity);
}
