/*
 * Lets code post named events to the observers registered for that name, through one shared
 * instance. Registering and posting hold the dispatcher's lock only while they touch the table.
 * Observers are then called outside the lock, one after another on the posting thread, in the
 * order they were added.
 */
package com.lormeren.appengine.eventdispatcher;

import com.lormeren.appengine.eventdispatcher.events.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers events by type to their observers, synchronously on the posting thread. Observers may
 * add or remove observers while they are notified: each post works on a copy of the list.
 */
public class EventDispatcher {

    private static final EventDispatcher instance = new EventDispatcher();

    /**
     * Maps an event type to its observers in registration order; an observer appears at most once
     * per type.
     */
    private final Map<String, List<IEventObserver>> observers = new HashMap<>();

    public static EventDispatcher getInstance() {
        return instance;
    }

    public synchronized void addObserver(String type, IEventObserver observer) {
        List<IEventObserver> list = observers.get(type);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(type, list);
        }
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void removeObserver(String type, IEventObserver observer) {
        List<IEventObserver> list = observers.get(type);
        if (list != null) {
            // Leaves an empty list behind; a later post to that type notifies no one.
            list.remove(observer);
        }
    }

    public void postEvent(String type, Object dispatchingObject) {
        postEvent(type, dispatchingObject, null);
    }

    public void postEvent(String type, Object dispatchingObject, Map<String, Object> attributes) {
        List<IEventObserver> snapshot;
        synchronized (this) {
            List<IEventObserver> list = observers.get(type);
            // A type that was never registered returns before any Event is built.
            if (list == null) {
                return;
            }
            snapshot = new ArrayList<>(list);
        }
        Event event = new Event(type, dispatchingObject, attributes);
        // Called outside the lock, so an observer that posts or registers does not deadlock and
        // does not disturb this loop.
        for (IEventObserver observer : snapshot) {
            observer.notifyEvent(event);
        }
    }
}
