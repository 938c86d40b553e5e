/*
 * Checks the banner and interstitial adapters of one network and the validation in ASAdMobConfig,
 * all reporting to a listener registered as admob. A banner request receives a view group and must
 * add its ad view to it. An interstitial request records its attempt at once but loads on the main
 * looper, so the rest appears only after the looper is idled.
 */
package com.zalvebex.as.adapter.asadmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.zalvebex.as.RecordingListener;

import java.util.Arrays;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ASAdMobTest {

    private static final String DATA = "{\"ASAdMob\":{\"AdMobAdUnitId\":\"ca-app-pub-1/2\"}}";

    private Activity activity;
    private FrameLayout viewGroup;
    private RecordingListener listener;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        viewGroup = new FrameLayout(activity);
        listener = RecordingListener.register("admob");
    }

    @Test
    public void bannerLandsInTheViewGroupAndReportsTheLoad() throws Exception {
        // The view group goes in through properties, and the adapter's AdView must become its
        // first child.
        ASAdMobBannerProvider.getInstance(listener.properties(activity, viewGroup, DATA)).requestAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(viewGroup.getChildAt(0) instanceof AdView);
        // attempt comes first, then the provider impression before the AD_IMPRESSION event; no
        // finished is recorded for this banner.
        assertEquals(Arrays.asList("attempt", "impression", "AD_IMPRESSION"), listener.calls);
    }

    @Test
    public void interstitialLoadsOnTheMainLooperAndShows() throws Exception {
        Properties properties = listener.properties(activity, null, DATA);
        // isDebug is an extra key beyond those that properties sets.
        properties.put("isDebug", true);
        ASAdMobInterstitialProvider.getInstance(properties).requestAd();
        // Before the looper runs, only the attempt is recorded; the load waits for the main
        // looper.
        assertEquals(Arrays.asList("attempt"), listener.calls);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("attempt", "impression", "AD_IMPRESSION", "AD_COMPLETED", "finished"), listener.calls);
    }

    @Test
    public void configRejectsMissingSettingsEmptyAdUnitAndUnknownController() throws Exception {
        Properties noContext = listener.properties(activity, null, DATA);
        noContext.remove("context");
        assertRejected(noContext, "properties does not contain context");
        // An empty ad unit id is rejected with the same message as a missing key.
        assertRejected(listener.properties(activity, null, "{\"ASAdMob\":{\"AdMobAdUnitId\":\"\"}}"),
                "properties does not contain key 'AdMobAdUnitId");
        Properties unknownController = listener.properties(activity, null, DATA);
        // No RecordingListener registered this id, so the listener lookup fails.
        unknownController.put("controllerId", "nobody");
        assertRejected(unknownController, "Could not locate provider listener. Cannot continue.");
    }

    private static void assertRejected(Properties properties, String message) throws Exception {
        try {
            // The config constructor does the validation, so no adapter is created.
            new ASAdMobConfig(properties);
            fail("accepted: " + message);
        } catch (IllegalArgumentException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
