// Stand-in for the AdColony SDK, which no registry here serves: only the members this SDK calls.
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdColony {

    private static final long CACHE_MILLIS = 1000;
    private static String[] configuredZoneIds;
    private static final List<AdColonyAdAvailabilityListener> listeners = new ArrayList<AdColonyAdAvailabilityListener>();

    /**
     * Only the zone ids are kept. The activity, client options and app id are ignored, though the
     * real SDK uses its app id.
     */
    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        configuredZoneIds = zoneIds;
    }

    static boolean isConfigured() {
        return configuredZoneIds != null && configuredZoneIds.length > 0;
    }

    /**
     * The listener hears, on the main looper, whether the first configured zone has an ad (a zone with an empty id has none).
     */
    public static void addAdAvailabilityListener(final AdColonyAdAvailabilityListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
        if (!isConfigured()) {
            return;
        }
        final String zoneId = configuredZoneIds[0];
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    if (!listeners.contains(listener)) {
                        return;
                    }
                }
                listener.onAdColonyAdAvailabilityChange(zoneId.length() > 0, zoneId);
            }
        });
    }

    /**
     * After an ad has played the zone caches its next one, and every listener then registered hears it is available.
     */
    static void cacheNextAd() {
        final String zoneId = configuredZoneIds[0];
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                List<AdColonyAdAvailabilityListener> current;
                synchronized (listeners) {
                    current = new ArrayList<AdColonyAdAvailabilityListener>(listeners);
                }
                for (AdColonyAdAvailabilityListener listener : current) {
                    listener.onAdColonyAdAvailabilityChange(true, zoneId);
                }
            }
        }, CACHE_MILLIS);
    }

    public static void removeAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
