/*
 * Runs the interstitial adapter for two controllers in turn and checks that each controller's
 * listener gets one full play. It then checks that a missing context or appId stops getInstance.
 */
package com.zalvebex.as.adapter.asvungle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zalvebex.as.RecordingListener;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ASVungleInterstitialProviderTest {

    private static final String DATA = "{\"ASVungle\":{\"appId\":\"vungle-app\"}}";
    /**
     * No attempt callback precedes the impression for this network.
     */
    private static final List<String> PLAYED = Arrays.asList("impression", "AD_IMPRESSION", "AD_COMPLETED", "finished");

    private Activity activity;
    private RecordingListener listener;

    @Before
    public void setUp() throws Exception {
        // each test configures its own adapter
        RecordingListener.freshSingleton(ASVungleInterstitialProvider.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        listener = RecordingListener.register("vungle");
    }

    @Test
    public void playsTheCachedAdAndReplaysForTheNextController() throws Exception {
        ASVungleInterstitialProvider.getInstance(listener.properties(activity, null, DATA)).requestAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PLAYED, listener.calls);

        // A second controller reuses the adapter configured above, since freshSingleton only runs
        // in setUp; its play must reach only the new listener.
        RecordingListener next = RecordingListener.register("vungle-next");
        ASVungleInterstitialProvider.getInstance(next.properties(activity, null, DATA)).requestAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PLAYED, next.calls);
        // The first listener still holds its four calls, so callbacks go to the controller of the
        // latest request.
        assertEquals(4, listener.calls.size());
    }

    @Test
    public void configurationRejectsMissingContextAndAppId() throws Exception {
        Properties noContext = listener.properties(activity, null, DATA);
        noContext.remove("context");
        try {
            ASVungleInterstitialProvider.getInstance(noContext);
            fail("accepted a missing context");
        } catch (IllegalArgumentException e) {
            assertEquals("properties does not contain key 'context", e.getMessage());
        }

        try {
            // A missing appId surfaces as a JSONException from reading the key, not as an
            // IllegalArgumentException like the missing context.
            ASVungleInterstitialProvider.getInstance(listener.properties(activity, null, "{\"ASVungle\":{}}"));
            fail("accepted a missing appId");
        } catch (JSONException e) {
            assertEquals("No value for appId", e.getMessage());
        }
    }
}
