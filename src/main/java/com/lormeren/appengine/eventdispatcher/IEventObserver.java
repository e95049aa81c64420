/*
 * Callback that EventDispatcher calls on the posting thread for each matching event.
 */
package com.lormeren.appengine.eventdispatcher;

import com.lormeren.appengine.eventdispatcher.events.Event;

public interface IEventObserver {

    void notifyEvent(Event event);
}
