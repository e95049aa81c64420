/*
 * Formats a plugin configuration as one line for logs, listing attribute names but not their
 * values; a null configuration gives "null".
 */
package com.lormeren.appengine.configuration;

import com.lormeren.appengine.plugins.PluginConfiguration;

public class PluginConfigurationDumper {

    public static String dump(PluginConfiguration configuration) {
        if (configuration == null) {
            return "null";
        }
        return "PluginConfiguration{identifier=" + configuration.getIdentifier()
                + ", attributes=" + configuration.getAttributes().keySet()
                + ", triggers=" + configuration.getTriggers() + "}";
    }
}
