/*
 * An ArrayList of tracking events that FireEventCommand iterates directly.
 */
package com.zalvebex.as.model.vast;

import java.util.ArrayList;

public class TrackingEvents extends ArrayList<TrackingEvent> {
}
