package com.lormeren.appengine.configuration;

import com.lormeren.appengine.plugins.PluginConfiguration;
import com.lormeren.appengine.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's bundled configuration: {"plugins": {"<identifier>": {"attributes": {...},
 * "triggers": ["TriggerName", ...]}}}. Attribute values reach the plugins as text (nested JSON
 * as its JSON text).
 */
public class AppConfiguration {

    private final JSONObject plugins;

    public AppConfiguration(JSONObject configuration) {
        JSONObject plugins = configuration == null ? null : configuration.optJSONObject("plugins");
        this.plugins = plugins != null ? plugins : new JSONObject();
    }

    /**
     * Never null: a plugin the configuration does not name gets no attributes and no triggers.
     */
    public PluginConfiguration configForPlugin(String identifier, boolean initializedBeforeRemoteConfig) {
        JSONObject plugin = plugins.optJSONObject(identifier);
        Map<String, Object> attributes = new HashMap<>();
        List<String> triggers = new ArrayList<>();
        if (plugin != null) {
            JSONObject attributesJson = plugin.optJSONObject("attributes");
            if (attributesJson != null) {
                attributes.putAll(JSONUtils.fromJsonToMap(attributesJson));
            }
            JSONArray triggersJson = plugin.optJSONArray("triggers");
            for (int i = 0; triggersJson != null && i < triggersJson.length(); i++) {
                triggers.add(triggersJson.optString(i));
            }
        }
        return new PluginConfiguration(identifier, attributes, triggers);
    }
}
