// Stand-in for Crashlytics Answers (not the real SDK): a named event with string attributes.
package com.crashlytics.android.answers;

import java.util.Map;
import java.util.TreeMap;

public class CustomEvent {
    private final String eventName;
    private final Map<String, String> attributes = new TreeMap<>();

    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "name=" + eventName + " attributes=" + attributes;
    }
}
