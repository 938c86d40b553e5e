/*
 * Static, synchronized registry from controller id to provider listener; registering again under
 * an id replaces the earlier listener.
 */
package com.zalvebex.as.controller.listener;

import java.util.HashMap;
import java.util.Map;

public class ProviderListenerLocator {

    private static final Map<String, ProviderListener> providerListeners = new HashMap<String, ProviderListener>();

    public static synchronized void register(String controllerId, ProviderListener providerListener) {
        providerListeners.put(controllerId, providerListener);
    }

    public static synchronized ProviderListener getProviderListener(String controllerId) {
        // A null id gives null without touching the map.
        return controllerId == null ? null : providerListeners.get(controllerId);
    }
}
