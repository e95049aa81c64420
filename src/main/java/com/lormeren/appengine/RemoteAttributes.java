package com.lormeren.appengine;

import org.json.JSONObject;

/**
 * The attributes served by the remote configuration; empty until (or unless) they arrive.
 */
public class RemoteAttributes {

    private final JSONObject attributes;

    RemoteAttributes(JSONObject attributes) {
        this.attributes = attributes != null ? attributes : new JSONObject();
    }

    /**
     * The attribute as an Integer, or null when it is missing or not a number.
     */
    public Integer getIntValue(String name) {
        Object value = attributes.opt(name);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? null : Integer.valueOf(value.toString());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
