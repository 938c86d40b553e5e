/*
 * Exercises the banner and interstitial adapters of one network, plus the shared interstitial
 * screen. The banner path adds a YuMeAdView to an AerServBanner within requestAd. The interstitial
 * path starts YuMeActivity from the caller's activity; the test builds that screen from the
 * started intent and idles it, and the ad then plays, shows its close button and finishes. A
 * second request through the no-argument getInstance must play again.
 */
package com.zalvebex.as.adapter.asyume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.yume.android.sdk.banner.YuMeAdView;
import com.zalvebex.as.AerServBanner;
import com.zalvebex.as.RecordingListener;
import com.zalvebex.as.view.ASInterstitialActivity;

import java.util.Arrays;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ASYumeTest {

    /**
     * A domain and a local server URL; the rejection test drops the domain and blanks the server.
     */
    private static final String DATA = "{\"ASYume\":{\"domain\":\"yume-domain\",\"server\":\"http://127.0.0.1/yume\"}}";

    private Activity activity;
    private RecordingListener listener;

    @Before
    public void setUp() throws Exception {
        // each test drives its own YuMe SDK session
        RecordingListener.freshSingleton(ASYumeInterstitialProvider.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        listener = RecordingListener.register("yume");
    }

    @Test
    public void bannerLandsInTheAerServBannerAndLoads() throws Exception {
        AerServBanner banner = new AerServBanner(activity);
        // No looper idle follows: the banner is added and its callbacks recorded within requestAd.
        ASYumeBannerProvider.getInstance(listener.properties(activity, banner, DATA)).requestAd();

        // The first child is cast to YuMeAdView, whose domainId must carry the domain from the
        // JSON.
        assertEquals("yume-domain", ((YuMeAdView) banner.getChildAt(0)).domainId);
        assertEquals(Arrays.asList("attempt", "impression"), listener.calls);
    }

    @Test
    public void interstitialPlaysInYuMeActivityAndReplaysThroughReInit() throws Exception {
        // This only starts YuMeActivity from the test activity; the ad plays once
        // launchStartedScreen builds that screen.
        ASYumeInterstitialProvider.getInstance(listener.properties(activity, null, DATA)).requestAd();
        YuMeActivity screen = launchStartedScreen();
        assertEquals(View.VISIBLE, closeButton(screen).getVisibility());
        // The screen is finishing after the ad completed, so it closes itself once the ad ends.
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("attempt", "impression", "AD_IMPRESSION", "AD_COMPLETED", "finished"), listener.calls);

        // the second request finds the SDK without a ready ad: it is de-initialised and initialised again
        ASYumeInterstitialProvider.getInstance().requestAd();
        assertTrue(launchStartedScreen().isFinishing());
        // Ten calls are two runs of the same five, the second again ending in finished.
        assertEquals(10, listener.calls.size());
        assertEquals("finished", listener.calls.get(9));
    }

    /** A screen whose player does nothing, so that only the close button acts. */
    public static class IdleScreen extends ASInterstitialActivity {
        /**
         * Left empty, so creating the screen builds, registers and plays nothing.
         */
        @Override
        protected void buildInterstitialPlayer() {
        }

        @Override
        protected void registerEvents() {
        }

        @Override
        protected void playInterstitial() {
        }
    }

    @Test
    public void closeButtonDismissesTheScreen() throws Exception {
        Bundle payload = new Bundle();
        payload.putString("controllerId", "yume");
        // The payload names controller yume, which is how the close click's AD_DISMISSED reaches
        // this test's listener.
        Activity screen = Robolectric.buildActivity(IdleScreen.class, new Intent().putExtra("payload", payload)).setup().get();
        // With nothing played, the close button starts hidden.
        assertEquals(View.GONE, closeButton(screen).getVisibility());

        // Clicking reports AD_DISMISSED and finishes the screen.
        closeButton(screen).performClick();
        assertEquals(Arrays.asList("AD_DISMISSED"), listener.calls);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void configurationRejectsMissingDomainAndEmptyServer() throws Exception {
        try {
            new ASYumeConfig(listener.properties(activity, null, "{\"ASYume\":{\"server\":\"s\"}}"));
            fail("accepted a missing domain");
        } catch (JSONException e) {
            // A missing domain fails while reading the JSON; an empty server fails validation as a
            // missing key.
            assertEquals("No value for domain", e.getMessage());
        }
        try {
            new ASYumeConfig(listener.properties(activity, null, DATA.replace("http://127.0.0.1/yume", "")));
            fail("accepted an empty server");
        } catch (IllegalArgumentException e) {
            assertEquals("properties does not contain key 'server", e.getMessage());
        }
    }

    // laid over the screen's content, last
    private static Button closeButton(Activity screen) {
        // Reads the activity's content frame; the cast holds only while its last child is the
        // button.
        ViewGroup content = screen.findViewById(android.R.id.content);
        return (Button) content.getChildAt(content.getChildCount() - 1);
    }

    private YuMeActivity launchStartedScreen() {
        // getNextStartedActivity consumes the intent, so the second call sees the second launch.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(YuMeActivity.class.getName(), started.getComponent().getClassName());
        // Built from the started intent so the screen gets the extras the adapter put in it;
        // idling then lets the ad run to its end.
        YuMeActivity screen = Robolectric.buildActivity(YuMeActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }
}
