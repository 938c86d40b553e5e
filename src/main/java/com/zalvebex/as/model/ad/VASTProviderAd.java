/*
 * Holds the VPAID inline ad and the wrapper ads that led to it. It collects tracking data across
 * every wrapper, so that data can be fired alongside the inline ad's own. Each collector builds a
 * new list in wrapper order, so callers may change the result.
 */
package com.zalvebex.as.model.ad;

import com.zalvebex.as.model.vast.Ad;
import com.zalvebex.as.model.vast.EventType;
import com.zalvebex.as.model.vast.TrackingEvents;
import com.zalvebex.as.model.vast.Vpaid;

import java.util.ArrayList;
import java.util.List;

/**
 * A VAST ad with its VPAID inline ad and the wrapper ads that led to it.
 */
public class VASTProviderAd {

    private final Vpaid vpaid;
    private final List<Ad> wrapperAds;

    public VASTProviderAd(Vpaid vpaid, List<Ad> wrapperAds) {
        this.vpaid = vpaid;
        this.wrapperAds = wrapperAds;
    }

    public Vpaid getVpaid() {
        return vpaid;
    }

    /**
     * Each wrapper needs a non-null impression list, because addAll is called on it.
     */
    public List<String> getAllWrapperImpressionUris() {
        List<String> uris = new ArrayList<String>();
        for (Ad wrapperAd : wrapperAds) {
            uris.addAll(wrapperAd.getImpressionUris());
        }
        return uris;
    }

    /**
     * A wrapper without a linear creative adds nothing. For example, two wrappers with one START
     * event each and a third with no linear creative give two events.
     */
    public TrackingEvents getAllWrapperLinearCreativeTrackingEventsByType(EventType eventType) {
        TrackingEvents trackingEvents = new TrackingEvents();
        for (Ad wrapperAd : wrapperAds) {
            if (wrapperAd.getLinearCreative() != null) {
                trackingEvents.addAll(wrapperAd.getLinearCreative().getTrackingEventsByEventType(eventType));
            }
        }
        return trackingEvents;
    }

    public List<String> getAllWrapperLinearClickTrackingUris() {
        List<String> uris = new ArrayList<String>();
        for (Ad wrapperAd : wrapperAds) {
            if (wrapperAd.getLinearCreative() != null) {
                uris.addAll(wrapperAd.getLinearCreative().getClickTrackingUris());
            }
        }
        return uris;
    }
}
