/*
 * Sends an HTTP GET to each tracking URI on a new background thread and logs either the response
 * code or the failure for each URI. The constructors gather URIs from a single string, a list, one
 * VAST tracking event or a whole TrackingEvents list. execute starts the requests.
 */
package com.zalvebex.as.controller.command;

import com.zalvebex.as.model.vast.TrackingEvent;
import com.zalvebex.as.model.vast.TrackingEvents;
import com.zalvebex.as.utils.AerServLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fires tracking URLs: an HTTP GET for each, off the main thread.
 */
public class FireEventCommand {

    private static final String LOG_TAG = FireEventCommand.class.getName();
    /**
     * Only the constructors fill this list, and the background thread reads it once execute has
     * started it.
     */
    private final List<String> uris = new ArrayList<String>();

    public FireEventCommand(String uri) {
        this(Collections.singletonList(uri));
    }

    public FireEventCommand(List<String> uris) {
        this.uris.addAll(uris);
    }

    public FireEventCommand(TrackingEvent trackingEvent) {
        uris.add(trackingEvent.getUri());
    }

    public FireEventCommand(TrackingEvents trackingEvents) {
        for (TrackingEvent trackingEvent : trackingEvents) {
            uris.add(trackingEvent.getUri());
        }
    }

    public void execute() {
        // With no URIs, no thread is started.
        if (uris.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String uri : uris) {
                    // getResponseCode sends the request. A failure is caught and logged per URI,
                    // so one bad URI doesn't stop the rest.
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
                        connection.setRequestMethod("GET");
                        AerServLog.d(LOG_TAG, "Fired " + uri + ": HTTP " + connection.getResponseCode());
                        connection.disconnect();
                    } catch (Exception e) {
                        AerServLog.e(LOG_TAG, "Could not fire " + uri + ": " + e);
                    }
                }
            }
        }).start();
    }
}
