package com.zalvebex.as.adapter.asvungle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zalvebex.as.RecordingListener;

import java.util.Arrays;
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
    public void playsTheCachedAdAndReplaysOnTheNextRequest() throws Exception {
        ASVungleInterstitialProvider provider = ASVungleInterstitialProvider.getInstance(listener.properties(activity, null, DATA));
        provider.requestAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("impression", "AD_IMPRESSION", "AD_COMPLETED", "finished"), listener.calls);

        provider.requestAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, listener.calls.size());
        assertEquals("finished", listener.calls.get(7));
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
            ASVungleInterstitialProvider.getInstance(listener.properties(activity, null, "{\"ASVungle\":{}}"));
            fail("accepted a missing appId");
        } catch (JSONException e) {
            assertEquals("No value for appId", e.getMessage());
        }
    }
}
