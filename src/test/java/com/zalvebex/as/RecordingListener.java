/*
 * Tests build each adapter's input with properties and each VPAID ad with vastAd, then compare
 * calls against the expected callback sequence; record fills calls in order. register must run
 * first, because it files the listener under the controller id that properties later writes into
 * the adapter's settings.
 */
package com.zalvebex.as;

import android.content.Context;
import android.view.ViewGroup;

import com.zalvebex.as.controller.listener.AerServEventListenerLocator;
import com.zalvebex.as.controller.listener.ProviderListener;
import com.zalvebex.as.controller.listener.ProviderListenerLocator;
import com.zalvebex.as.model.ad.ThirdPartyProviderAd;
import com.zalvebex.as.model.ad.VASTProviderAd;
import com.zalvebex.as.model.vast.Ad;
import com.zalvebex.as.model.vast.EventType;
import com.zalvebex.as.model.vast.LinearCreative;
import com.zalvebex.as.model.vast.MediaFile;
import com.zalvebex.as.model.vast.Offset;
import com.zalvebex.as.model.vast.TrackingEvent;
import com.zalvebex.as.model.vast.TrackingEvents;
import com.zalvebex.as.model.vast.Vpaid;
import com.zalvebex.as.view.vastplayer.VpaidPlayerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Plays the SDK's caller for the tests and the example: registered for one controller, it records
 * (and prints) every provider callback, event and VPAID player call it hears.
 */
public class RecordingListener implements ProviderListener, AerServEventListener, VpaidPlayerListener {

    /**
     * Synchronized because callbacks may be appended on threads other than the one the test reads
     * it on; tests compare it by equality, so entry order is callback order.
     */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final String controllerId;

    private RecordingListener(String controllerId) {
        this.controllerId = controllerId;
    }

    /**
     * Registers the same object with both locators, so provider callbacks and events for this id
     * land in one list; an id nobody registered finds no listener.
     */
    public static RecordingListener register(String controllerId) {
        RecordingListener listener = new RecordingListener(controllerId);
        ProviderListenerLocator.register(controllerId, listener);
        AerServEventListenerLocator.register(controllerId, listener);
        return listener;
    }

    /** The properties the SDK hands an adapter: this controller, the context, the banner's view group and the network's data. */
    public Properties properties(Context context, ViewGroup viewGroup, String data) throws Exception {
        // isPreload defaults to false, so tests that want a preload overwrite it, and tests of a
        // missing setting remove keys afterwards.
        Properties properties = new Properties();
        properties.put("context", context);
        properties.put("controllerId", controllerId);
        // The network JSON is parsed here, so malformed data fails in this call with a
        // JSONException rather than inside the adapter.
        properties.put("providerAd", new ThirdPartyProviderAd(new JSONObject(data)));
        // Properties is a Hashtable and refuses null values, so the key is left out when there is
        // no view group, as for interstitials.
        if (viewGroup != null) {
            properties.put("viewGroup", viewGroup);
        }
        properties.put("isPreload", false);
        return properties;
    }

    /** A VPAID ad whose tracking (impression, start, progress at 5 s, complete, click) goes to tracker, plus one wrapper ad. */
    public static VASTProviderAd vastAd(String creativeUrl, String adParameters, String skipOffset, String tracker) {
        // The PROGRESS event is set at 5 s into the ad, so the player must see at least 5 s
        // elapsed before /progress is hit.
        TrackingEvents events = new TrackingEvents();
        events.add(new TrackingEvent(EventType.START, tracker + "/start", null));
        events.add(new TrackingEvent(EventType.PROGRESS, tracker + "/progress", new Offset("00:00:05")));
        events.add(new TrackingEvent(EventType.COMPLETE, tracker + "/complete", null));
        LinearCreative creative = new LinearCreative(events, Collections.singletonList(tracker + "/click"), adParameters, skipOffset);
        // Holds the ad's impression URL and creative script URL; a test that needs no media file
        // rebuilds the Vpaid around getAd with a null MediaFile.
        Vpaid vpaid = new Vpaid(new Ad(Collections.singletonList(tracker + "/impression"), creative), new MediaFile(creativeUrl));
        TrackingEvents wrapperEvents = new TrackingEvents();
        wrapperEvents.add(new TrackingEvent(EventType.START, tracker + "/wrapper-start", null));
        // The wrapper has no click URLs, parameters or skip offset, only an impression and a start
        // event, so tests can check that wrapper tracking fires alongside the ad's own.
        Ad wrapper = new Ad(Collections.singletonList(tracker + "/wrapper-impression"),
                new LinearCreative(wrapperEvents, new ArrayList<String>(), null, null));
        return new VASTProviderAd(vpaid, Collections.singletonList(wrapper));
    }

    /** Forgets an adapter's shared instance, for a test that needs a fresh one (Robolectric keeps statics across tests). */
    public static void freshSingleton(Class<?> adapter) throws Exception {
        // The adapter must declare a field named instance; set with a null target it must be
        // static, and getInstance then builds a new adapter from the next properties.
        java.lang.reflect.Field instance = adapter.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private void record(String call) {
        // Printed with the controller id so the example's output shows which controller each
        // callback belongs to.
        System.out.println("[" + controllerId + "] " + call);
        calls.add(call);
    }

    @Override
    public void onProviderAttempt() {
        record("attempt");
    }

    @Override
    public void onProviderImpression() {
        record("impression");
    }

    @Override
    public void onProviderFailure() {
        record("failure");
    }

    @Override
    public void onProviderFinished() {
        record("finished");
    }

    @Override
    public void onAerServEvent(AerServEvent event) {
        record(event.name());
    }

    @Override
    public void onFailure() {
        record("vpaid failure");
    }

    @Override
    public void onComplete() {
        record("vpaid complete");
    }

    @Override
    public void onShowClose() {
        record("vpaid show close");
    }
}
