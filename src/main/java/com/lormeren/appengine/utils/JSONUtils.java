package com.lormeren.appengine.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JSONUtils {

    /**
     * Every value as text: strings as they are, numbers and booleans in their JSON form, nested
     * objects and arrays as their JSON text.
     */
    public static Map<String, String> fromJsonToMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.isNull(key) ? null : json.opt(key).toString());
        }
        return map;
    }

    /**
     * The map as a JSON object under the given name, e.g. {"name":{...}}.
     */
    public static String asJsonString(String name, Map<String, Object> map) {
        try {
            return new JSONObject().put(name, map == null ? new JSONObject() : new JSONObject(map)).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
