/*
 * Ad lifecycle events that fireEvent hands to each controller's registered listener.
 */
package com.zalvebex.as;

public enum AerServEvent {
    VIDEO_START,
    AD_IMPRESSION,
    AD_COMPLETED,
    PRELOAD_READY,
    AD_DISMISSED,
    AD_CLICKED
}
