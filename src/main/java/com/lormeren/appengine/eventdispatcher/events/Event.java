/*
 * Carries one posted event: its type, the object that posted it and optional attributes;
 * EventDispatcher builds one for each post.
 */
package com.lormeren.appengine.eventdispatcher.events;

import java.util.Collections;
import java.util.Map;

public class Event {

    private final String type;
    private final Object dispatchingObject;
    private final Map<String, Object> attributes;

    public Event(String type, Object dispatchingObject, Map<String, Object> attributes) {
        this.type = type;
        this.dispatchingObject = dispatchingObject;
        // Null attributes become an empty, unmodifiable map; a given map is kept by reference, not
        // copied.
        this.attributes = attributes != null ? attributes : Collections.<String, Object>emptyMap();
    }

    public String getType() {
        return type;
    }

    public Object getDispatchingObject() {
        return dispatchingObject;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
