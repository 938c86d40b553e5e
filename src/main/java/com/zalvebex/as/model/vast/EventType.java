/*
 * Kinds of VAST tracking event, used to filter a linear creative's tracking events.
 */
package com.zalvebex.as.model.vast;

public enum EventType {
    CREATIVE_VIEW,
    START,
    FIRST_QUARTILE,
    MID_POINT,
    THIRD_QUARTILE,
    COMPLETE,
    PAUSE,
    RESUME,
    ACCEPT_INVITATION,
    PROGRESS
}
