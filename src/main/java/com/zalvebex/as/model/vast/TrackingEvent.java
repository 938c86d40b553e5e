/*
 * One VAST tracking entry: the event kind, the URI to fire, and an Offset.
 */
package com.zalvebex.as.model.vast;

public class TrackingEvent {

    private final EventType eventType;
    private final String uri;
    private final Offset offset;

    public TrackingEvent(EventType eventType, String uri, Offset offset) {
        this.eventType = eventType;
        this.uri = uri;
        this.offset = offset;
    }

    /**
     * LinearCreative's filter compares this value by identity, which is correct for an enum.
     */
    public EventType getEventType() {
        return eventType;
    }

    public String getUri() {
        return uri;
    }

    public Offset getOffset() {
        return offset;
    }
}
