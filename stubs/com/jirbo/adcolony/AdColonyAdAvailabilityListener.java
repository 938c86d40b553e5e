// Stand-in for the AdColony SDK, which no registry here serves: only the members this SDK calls.
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
    void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
