/*
 * Drives the interstitial adapter under Robolectric with a registered RecordingListener, runs the
 * main looper, then compares the recorded callbacks. The cases are a full show, a no-fill, a
 * preload followed by a show, and rejected settings. Each request goes through
 * getInstance(properties) and then requestAd, and its results appear only once the looper is
 * idled.
 */
package com.zalvebex.as.adapter.asadcolony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zalvebex.as.RecordingListener;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ASAdColonyInterstitialProviderTest {

    /**
     * Two zones; the no-fill test blanks the first with a string replace, and the rejection test
     * removes both to leave an empty array.
     */
    private static final String DATA = "{\"ASAdColony\":{\"AdColonyAppID\":\"app1\",\"AdColonyZoneIDs\":[\"z1\",\"z2\"]}}";
    /**
     * One full show as recorded: events and provider callbacks interleave, with impression after
     * AD_IMPRESSION and finished after AD_COMPLETED.
     */
    private static final List<String> SHOWN = Arrays.asList("VIDEO_START", "AD_IMPRESSION", "impression", "AD_COMPLETED", "finished");

    private Activity activity;
    private RecordingListener listener;

    @Before
    public void setUp() throws Exception {
        // each test configures its own adapter
        RecordingListener.freshSingleton(ASAdColonyInterstitialProvider.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        listener = RecordingListener.register("adcolony");
    }

    @Test
    public void showsTheAdOnceAvailable() throws Exception {
        ASAdColonyInterstitialProvider.getInstance(listener.properties(activity, null, DATA)).requestAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SHOWN, listener.calls);

        // AdColony caches its next ad after this one: no ad starts unrequested
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(SHOWN, listener.calls);
    }

    @Test
    public void noFillIsReportedOnceNotAgainAtTheTimeout() throws Exception {
        // An empty first zone id yields a single failure, with no show events.
        ASAdColonyInterstitialProvider.getInstance(listener.properties(activity, null, DATA.replace("\"z1\"", "\"\""))).requestAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failure"), listener.calls);

        // A wall-clock wait rather than a looper idle, so that any timeout running on real time
        // has passed; the list must still hold just one failure.
        Thread.sleep(5500);
        assertEquals(Arrays.asList("failure"), listener.calls);
    }

    @Test
    public void preloadReportsReadyThenAnswersFromKnownAvailability() throws Exception {
        Properties properties = listener.properties(activity, null, DATA);
        // With isPreload true the request only readies the ad and reports PRELOAD_READY; no show
        // events follow.
        properties.put("isPreload", true);
        ASAdColonyInterstitialProvider provider = ASAdColonyInterstitialProvider.getInstance(properties);
        provider.requestAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("PRELOAD_READY"), listener.calls);

        properties.put("isPreload", false);
        // No freshSingleton runs between the requests, so the adapter prepared above takes this
        // request and now shows straight away.
        ASAdColonyInterstitialProvider.getInstance(properties).requestAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("PRELOAD_READY", "VIDEO_START", "AD_IMPRESSION", "impression", "AD_COMPLETED", "finished"), listener.calls);
    }

    @Test
    public void configurationRejectsMissingPreloadEmptyAppIdAndNoZones() throws Exception {
        Properties noPreload = listener.properties(activity, null, DATA);
        // The key is removed rather than set to false, since getInstance rejects its absence.
        noPreload.remove("isPreload");
        assertRejected(noPreload, "properties does not contain isPreload");
        assertRejected(listener.properties(activity, null, DATA.replace("app1", "")),
                "The Ad Colony app ID cannot be null or empty.");
        // Removing both zones leaves an empty array, which is rejected with the zone message.
        assertRejected(listener.properties(activity, null, DATA.replace("\"z1\",\"z2\"", "")),
                "The Ad Colony zone ID cannot be null or empty.");
    }

    /**
     * getInstance alone must throw, so validation happens before any request is made.
     */
    private static void assertRejected(Properties properties, String message) throws Exception {
        try {
            ASAdColonyInterstitialProvider.getInstance(properties);
            fail("accepted: " + message);
        } catch (IllegalArgumentException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
