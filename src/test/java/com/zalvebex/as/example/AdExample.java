/*
 * Two runs, configured by system properties. provider loads the named adapter class by reflection
 * and calls its static getInstance with properties built around an AerServBanner. It then requests
 * an ad, launches any activity the adapter started, and lists what the banner holds. vpaid builds
 * a VpaidWebView for a given creative script and calls the creative's side of the bridge by hand,
 * printing the page, the evaluated scripts and the browser intent a click produces.
 */
package com.zalvebex.as.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalvebex.as.AerServBanner;
import com.zalvebex.as.RecordingListener;
import com.zalvebex.as.adapter.Provider;
import com.zalvebex.as.view.component.VpaidWebView;

import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's start, run under Robolectric: it plays the SDK's caller (and, for VPAID, the creative) and prints what
 * the adapters and the player do. Not a test: `mvn test` leaves it out; the README shows how to start it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {

    /** -Dprovider=adapter class -Ddata=providerAd JSON [-DisPreload=true] */
    @Test
    public void provider() throws Exception {
        RecordingListener listener = RecordingListener.register("example");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AerServBanner banner = new AerServBanner(activity);
        // The banner is the content view, so views an adapter adds to it sit in the activity's
        // layout.
        activity.setContentView(banner);
        Properties properties = listener.properties(activity, banner, System.getProperty("data"));
        // Boolean.getBoolean is true only when the isPreload system property equals true, ignoring
        // case; unset means false.
        properties.put("isPreload", Boolean.getBoolean("isPreload"));
        try {
            // The class must have a public static getInstance(Properties) returning a Provider;
            // otherwise the reflection or the cast throws and the run fails.
            Provider provider = (Provider) Class.forName(System.getProperty("provider"))
                    .getMethod("getInstance", Properties.class).invoke(null, properties);
            provider.requestAd();
        } catch (InvocationTargetException e) {
            System.out.println("rejected: " + e.getCause());
            return;
        }
        shadowOf(Looper.getMainLooper()).idle();
        // null when no activity was started; otherwise the named screen is built from the intent
        // so it runs with the adapter's extras.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            System.out.println("launching " + started.getComponent().getClassName());
            Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Prints the class of each view an adapter placed in the banner.
        for (int i = 0; i < banner.getChildCount(); i++) {
            System.out.println("banner holds " + banner.getChildAt(i).getClass().getName());
        }
    }

    /** -Dcreative=VPAID script URL [-DadParameters=...] [-Dtracker=URL prefix] */
    @Test
    public void vpaid() throws Exception {
        RecordingListener listener = RecordingListener.register("example");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A 5 s skip offset matching the 5 s progress event; tracking goes to the tracker
        // property, which defaults to port 8080 on localhost.
        VpaidWebView view = new VpaidWebView(activity, listener, RecordingListener.vastAd(System.getProperty("creative"),
                System.getProperty("adParameters", ""), "00:00:05", System.getProperty("tracker", "http://127.0.0.1:8080")));
        activity.setContentView(view);

        view.load();
        System.out.println("page: " + shadowOf(view).getLastLoadData().data);
        // Plays the creative's answer to the version handshake; the init script it triggers is
        // evaluated once the main looper is idled.
        view.handshakeVersionCallback("2.1.05");
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("init script: " + shadowOf(view).getLastEvaluatedJavascript());

        // With duration 30 and remaining 20 below, 10 s have elapsed, past both the 5 s skip
        // offset and the 5 s progress event.
        view.onGetAdDurationCallback("30");
        view.onAdLoaded();
        view.onAdVideoStart();
        // The click URL is opened through an activity intent, read back from the activity on the
        // next line.
        view.onAdClickThru("https://example.com/landing", "", "true");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        System.out.println("launched: " + browser.getAction() + " " + browser.getDataString());
        view.onGetAdRemainingTimeCallback("20");
        // A wall-clock pause so the player can act on the new remaining time before completion.
        Thread.sleep(1500);
        view.onAdVideoComplete();
        view.stop();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("last script: " + shadowOf(view).getLastEvaluatedJavascript());
        // Leaves time for tracking requests to go out before the run ends.
        Thread.sleep(1000);
    }
}
