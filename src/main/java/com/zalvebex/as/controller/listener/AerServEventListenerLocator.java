/*
 * Static registry from controller id to event listener, so code that knows only a controller id
 * can deliver an event. Registering again under the same id replaces the earlier listener.
 */
package com.zalvebex.as.controller.listener;

import com.zalvebex.as.AerServEvent;
import com.zalvebex.as.AerServEventListener;
import com.zalvebex.as.utils.AerServLog;

import java.util.HashMap;
import java.util.Map;

public class AerServEventListenerLocator {

    private static final String LOG_TAG = AerServEventListenerLocator.class.getName();
    private static final Map<String, AerServEventListener> eventListeners = new HashMap<String, AerServEventListener>();

    public static synchronized void register(String controllerId, AerServEventListener eventListener) {
        eventListeners.put(controllerId, eventListener);
    }

    public static void fireEvent(String controllerId, AerServEvent event) {
        AerServEventListener eventListener;
        // The class lock covers only the lookup, so the listener runs without the lock and may
        // itself call register.
        synchronized (AerServEventListenerLocator.class) {
            eventListener = eventListeners.get(controllerId);
        }
        // An event for an unregistered controller is logged and dropped, not thrown.
        if (eventListener == null) {
            AerServLog.w(LOG_TAG, "No event listener for controller " + controllerId + ", dropping " + event);
            return;
        }
        eventListener.onAerServEvent(event);
    }
}
