/*
 * Holds a VAST linear creative's tracking events, click tracking URIs, ad parameters and raw skip
 * offset string. getTrackingEventsByEventType filters the events into a new list, so callers such
 * as VASTProviderAd can add the result to their own.
 */
package com.zalvebex.as.model.vast;

import java.util.List;

public class LinearCreative {

    private final TrackingEvents trackingEvents;
    private final List<String> clickTrackingUris;
    private final String adParameters;
    private final String skipOffset;

    public LinearCreative(TrackingEvents trackingEvents, List<String> clickTrackingUris, String adParameters, String skipOffset) {
        this.trackingEvents = trackingEvents;
        this.clickTrackingUris = clickTrackingUris;
        this.adParameters = adParameters;
        this.skipOffset = skipOffset;
    }

    /**
     * Keeps the source order. When nothing matches, the result is an empty list, never null.
     */
    public TrackingEvents getTrackingEventsByEventType(EventType eventType) {
        TrackingEvents result = new TrackingEvents();
        for (TrackingEvent trackingEvent : trackingEvents) {
            if (trackingEvent.getEventType() == eventType) {
                result.add(trackingEvent);
            }
        }
        return result;
    }

    public List<String> getClickTrackingUris() {
        return clickTrackingUris;
    }

    public String getAdParameters() {
        return adParameters;
    }

    /**
     * The VAST skipoffset attribute: "HH:MM:SS[.mmm]", "N%" or null.
     */
    public String getSkipOffset() {
        return skipOffset;
    }
}
