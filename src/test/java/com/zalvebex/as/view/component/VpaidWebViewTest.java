/*
 * Drives VpaidWebView with RecordingListener ads whose tracking URLs point at a local HTTP server,
 * and plays the creative's side of the bridge by calling the view's callbacks directly. Each test
 * checks what the player tells its listener and which tracking paths the server saw; awaitHits
 * polls because those requests arrive on the server's own thread. The last test checks the
 * skip-offset arithmetic of Offset and VASTUtils without a view.
 */
package com.zalvebex.as.view.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalvebex.as.RecordingListener;
import com.zalvebex.as.model.ad.VASTProviderAd;
import com.zalvebex.as.model.vast.Ad;
import com.zalvebex.as.model.vast.Offset;
import com.zalvebex.as.model.vast.Vpaid;
import com.zalvebex.as.utils.VASTUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VpaidWebViewTest {

    /**
     * Only needs to appear in the page's script tag; these tests never run the creative.
     */
    private static final String CREATIVE = "http://127.0.0.1:9/creative.js";

    /**
     * Appended on the server's handler thread while the test thread polls it.
     */
    private final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer tracker;
    private String trackerUrl;
    private Activity activity;
    private RecordingListener listener;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back for trackerUrl.
        tracker = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tracker.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                hits.add(exchange.getRequestURI().getPath());
                // Status 204 with length -1 answers with no body, which is all a tracking ping
                // needs.
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            }
        });
        tracker.start();
        // Every tracking URL from vastAd sits under /t, so recorded paths look like /t/start.
        trackerUrl = "http://127.0.0.1:" + tracker.getAddress().getPort() + "/t";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        listener = RecordingListener.register("vpaid");
    }

    @After
    public void tearDown() {
        // Stops at once, with no delay for open exchanges.
        tracker.stop(0);
    }

    private VpaidWebView showPlayer(VASTProviderAd ad) {
        VpaidWebView view = new VpaidWebView(activity, listener, ad);
        activity.setContentView(view);
        return view;
    }

    @Test
    public void playsTheCreativeThroughTheBridgeAndFiresTracking() throws Exception {
        // Single quotes in the ad parameters test how the init script embeds them.
        VpaidWebView view = showPlayer(RecordingListener.vastAd(CREATIVE, "{\"id\":'7'}", null, trackerUrl));
        view.load();
        assertTrue(shadowOf(view).getLastLoadData().data.contains("src=\"" + CREATIVE + "\""));

        view.handshakeVersionCallback("2.0");
        // The init script is only readable after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        String init = shadowOf(view).getLastEvaluatedJavascript();
        // In JavaScript this reads AdParameters='{"id":\'7\'}': the inner single quotes are
        // escaped so the single-quoted literal does not end early.
        assertTrue(init, init.contains("creativeData.AdParameters='{\"id\":\\'7\\'}';"));
        assertTrue(init, init.contains("ad.initAd("));

        view.onAdLoaded();
        view.onAdVideoStart();
        view.onAdClickThru("http://127.0.0.1:9/landing", "", "true");
        view.onAdVideoComplete();
        view.stop();

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:9/landing", browser.getDataString());
        // With no skip offset there is no show-close, so completion is the only listener call.
        assertEquals(Arrays.asList("vpaid complete"), listener.calls);
        // Wrapper impression and start fire with the ad's own; since awaitHits compares exact
        // sets, /t/progress must not have been hit.
        awaitHits("/t/impression", "/t/wrapper-impression", "/t/start", "/t/wrapper-start", "/t/click", "/t/complete");
    }

    @Test
    public void timerFiresProgressAndShowsCloseOnceTheirOffsetsPass() throws Exception {
        // 25% of the 30 s duration given below puts the close at 7.5 s, while progress is set at 5
        // s.
        VpaidWebView view = showPlayer(RecordingListener.vastAd(CREATIVE, "", "25%", trackerUrl));
        view.onAdLoaded();
        // the creative answers with its duration after the timer has started
        Thread.sleep(200);
        view.onGetAdDurationCallback("30");
        // 30 - 26 = 4 s elapsed is below both, so neither fires during the 1.5 s wait.
        view.onGetAdRemainingTimeCallback("26");
        Thread.sleep(1500);
        assertEquals(Collections.emptyList(), listener.calls);
        assertFalse(hits.contains("/t/progress"));

        // 30 - 20 = 10 s elapsed is past both 5 s and 7.5 s, so the progress ping and show-close
        // follow.
        view.onGetAdRemainingTimeCallback("20");
        awaitHits("/t/impression", "/t/wrapper-impression", "/t/progress");
        view.stop();
        assertEquals(Arrays.asList("vpaid show close"), listener.calls);
    }

    @Test
    public void loadWithoutMediaFileFails() {
        VASTProviderAd ad = RecordingListener.vastAd(CREATIVE, "", null, trackerUrl);
        // The same ad with its media file set to null and no wrappers; load reports failure
        // without any looper idle.
        showPlayer(new VASTProviderAd(new Vpaid(ad.getVpaid().getAd(), null), Collections.<Ad>emptyList())).load();
        assertEquals(Arrays.asList("vpaid failure"), listener.calls);
    }

    @Test
    public void closableOffsetIsATimeAPercentOfTheDurationOrNone() {
        // 1 h is 3,600,000 ms, 2 min is 120,000 ms, 3 s is 3,000 ms, plus 500 ms, for 3,723,500
        // ms.
        assertEquals(3723500, new Offset("01:02:03.500").getTotalMilliseconds());
        assertEquals(Integer.valueOf(8000), VASTUtils.calculateMillisecondsBeforeClosable(RecordingListener.vastAd(CREATIVE, "", "00:00:08", ""), 30));
        // round(30 × 1000 × 25 / 100) = 7500.
        assertEquals(Integer.valueOf(7500), VASTUtils.calculateMillisecondsBeforeClosable(RecordingListener.vastAd(CREATIVE, "", "25%", ""), 30));
        // A null skip offset gives null, not zero.
        assertNull(VASTUtils.calculateMillisecondsBeforeClosable(RecordingListener.vastAd(CREATIVE, "", null, ""), 30));
    }

    /**
     * Polls every 50 ms for up to 5 s, then asserts that the seen paths equal the expected set
     * exactly: a missing or extra path fails, while duplicates do not.
     */
    private void awaitHits(String... paths) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!new HashSet<String>(hits).containsAll(Arrays.asList(paths)) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals(new HashSet<String>(Arrays.asList(paths)), new HashSet<String>(hits));
    }
}
