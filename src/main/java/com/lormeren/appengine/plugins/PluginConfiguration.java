package com.lormeren.appengine.plugins;

import java.util.List;
import java.util.Map;

/**
 * One plugin's part of the app's configuration: its attributes (string values, JSON text where a
 * plugin expects JSON) and the triggers the configuration routes to it.
 */
public class PluginConfiguration {

    private final String identifier;
    private final Map<String, Object> attributes;
    private final List<String> triggers;

    public PluginConfiguration(String identifier, Map<String, Object> attributes, List<String> triggers) {
        this.identifier = identifier;
        this.attributes = attributes;
        this.triggers = triggers;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public List<String> getTriggers() {
        return triggers;
    }
}
