/*
 * Hosts a VPAID creative in a WebView and passes its events on to tracking URIs and a player
 * listener. load writes a page whose iframe pulls in the creative script. That iframe calls back
 * into the page, which does the version handshake through the Java bridge, and
 * handshakeVersionCallback then triggers initAd. When the creative reports AdLoaded, impressions
 * fire and play starts the ad plus a once-per-second timer thread that polls duration and
 * remaining time, firing progress events and the close button. Later commands rely on the global
 * JavaScript variables iframe and ad that load and initAd create, and stop ends the timer thread.
 */
package com.zalvebex.as.view.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.zalvebex.as.controller.command.FireEventCommand;
import com.zalvebex.as.controller.command.LaunchBrowserCommand;
import com.zalvebex.as.model.ad.VASTProviderAd;
import com.zalvebex.as.model.vast.EventType;
import com.zalvebex.as.model.vast.TrackingEvent;
import com.zalvebex.as.model.vast.TrackingEvents;
import com.zalvebex.as.utils.AerServLog;
import com.zalvebex.as.utils.DisplayUtils;
import com.zalvebex.as.utils.VASTUtils;
import com.zalvebex.as.utils.WebViewJSRunner;
import com.zalvebex.as.view.vastplayer.VpaidPlayer;
import com.zalvebex.as.view.vastplayer.VpaidPlayerListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class VpaidWebView extends WebView implements VpaidPlayer {

    private VASTProviderAd ad;
    /**
     * Seconds played, derived as duration minus remaining time; the bridge callback writes it and
     * the timer thread reads it, both under currentTimeMonitor.
     */
    private volatile float currentTime;
    /**
     * Ad length in seconds as last reported by the creative; it stays 0 until the first callback,
     * which affects both the close offset and the elapsed time.
     */
    private float duration;
    private VpaidPlayerListener vpaidPlayerListener;
    /**
     * Set by the timer thread the first time the close offset is passed, so onShowClose is raised
     * only once per view.
     */
    private boolean hasPassedCloseOffset;
    /**
     * Progress events still pending; each is removed when fired, so any one event fires at most
     * once.
     */
    private TrackingEvents allProgressEvents;
    /**
     * Impression URIs still pending; whichever of onAdLoaded or onAdImpression runs first empties
     * the list, so the other fires nothing.
     */
    private List<String> allImpressionEvents;
    private boolean handShook = false;
    private Object currentTimeMonitor = new Object();
    private Object killedMonitor = new Object();
    private boolean isLoaded;
    /**
     * Set by stop; the timer thread checks it at the top of each pass and returns once it is true.
     */
    private volatile boolean killed;

    public boolean getIsLoaded() {
        return isLoaded;
    }

    public VpaidWebView(Context context, VpaidPlayerListener vpaidPlayerListener, VASTProviderAd ad) {
        super(context);
        this.vpaidPlayerListener = vpaidPlayerListener;
        this.ad = ad;
        // Both the loader page and the creative run as scripts, so nothing plays without
        // JavaScript.
        getSettings().setJavaScriptEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setBackgroundColor(Color.BLACK);

        allProgressEvents = new TrackingEvents();
        // Merges the inline creative's PROGRESS events with those the ad reports for its wrappers,
        // so the timer scans a single list.
        allProgressEvents.addAll(ad.getVpaid().getCreative().getTrackingEventsByEventType(EventType.PROGRESS));
        allProgressEvents.addAll(ad.getAllWrapperLinearCreativeTrackingEventsByType(EventType.PROGRESS));
        allImpressionEvents = new ArrayList<String>();
        // Impression URIs are merged the same way, inline ad first and then wrappers.
        allImpressionEvents.addAll(ad.getVpaid().getAd().getImpressionUris());
        allImpressionEvents.addAll(ad.getAllWrapperImpressionUris());

        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Any navigation the creative attempts is handed to LaunchBrowserCommand, and returning
        // true keeps this view on the ad page.
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AerServLog.d(getClass().getName(), "Loading URL: " + url);
                new LaunchBrowserCommand(getContext(), url).execute();
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient());

        // The autoplay setting exists from API 17. Turning off the gesture requirement lets the
        // video slot start without a tap, which matches videoSlotCanAutoPlay in initAd.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
    }

    @Override
    public void load() {

        // Fails through the listener when the creative, the media file or its URI is missing,
        // because the page below is built from that URI.
        if (ad.getVpaid() == null || ad.getVpaid().getCreative() == null || ad.getVpaid().getMediaFile() == null || ad.getVpaid().getMediaFile().getMediaUri() == null) {
            AerServLog.e(getClass().getName(), "There was an issue with the vpaid ad.  could not continue.");
            vpaidPlayerListener.onFailure();
            return;
        }
        // Registered before loadData because a bridge object is only visible to pages loaded after
        // it is added; the page script calls it by this name.
        addJavascriptInterface(this, "aerserv_android");
        // Each closing tag inside document.write is split as '</scr'+'ipt>' so the outer HTML
        // parser does not end the enclosing script block early. The iframe runs the creative
        // script and then calls aerservVpaidReady in the parent. That function reports an error if
        // getVPAIDAd is absent; otherwise it sends the handshake result to
        // handshakeVersionCallback.
        loadData("<html><head></head><body style=\"margin:0px;\">" + "<div id=\"aerservVpaidSlot\"\">" + "<video id=\"aerservVpaidVideoSlot\" style=\"width: 100%; height: 100%;\"></video>" + "</div>" + "<script type=\"text/javascript\">" + "iframe = document.createElement('iframe');" + "iframe.id = \"adloaderframe\";" + "iframe.frameBorder=\"0\";" + "document.body.appendChild(iframe);" + "iframe.contentWindow.document.write('<html><head>" +
                "<script type=\"text/javascript\" src=\"" + ad.getVpaid().getMediaFile().getMediaUri() + "\"></scr'+'ipt>" + "</head><body>" + "<script type=\"text/javascript\">" + "window.parent.aerservVpaidReady();" + "</scr'+'ipt>" + "</body></html>');" + "function aerservVpaidReady() {" + "var fn = iframe.contentWindow['getVPAIDAd'];" + "if (!fn || typeof fn != 'function') {" + "aerserv_android.onAdError('getVPAIDAd not found');" + "return;" + "}" + "aerserv_android.handshakeVersionCallback(fn().handshakeVersion('2.1.05'))" + "}" + "</script></body></html>", "text/html", "UTF-8");
    }

    @JavascriptInterface
    public void handshakeVersionCallback(String text) {
        AerServLog.d(getClass().getName(), "Vpaid version is: " + text);
        initAd();
    }

    @Override
    public void initAd() {
        final VpaidWebView self = this;
        // Bridge callbacks arrive on a WebView background thread, so post moves this work onto the
        // view's UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                Point size = DisplayUtils.getActivitySize(getContext());
                size = DisplayUtils.convertPointToDip(getContext(), size);

                AerServLog.d(getClass().getName(), String.format("Size is %dx%d", size.x, size.y));
                // Declares ad as a global so play, pause, resume, stop, resize and the timer
                // scripts can reach it. Each creative event is subscribed to the bridge method of
                // the same name, with the bridge object as context. initAd receives the activity
                // size in density-independent pixels.
                String expression = "var ad = iframe.contentWindow['getVPAIDAd']();" + "var creativeData=new Object();" + "creativeData.AdParameters='" + escapeForJsString(ad.getVpaid().getCreative().getAdParameters()) + "';" + "var environmentVars=new Object();" + "environmentVars.slot=document.getElementById('aerservVpaidSlot');" + "environmentVars.videoSlot=document.getElementById('aerservVpaidVideoSlot');" + "environmentVars.videoSlotCanAutoPlay=true;" + "ad.subscribe(aerserv_android.onAdLoaded, 'AdLoaded', aerserv_android);" + "ad.subscribe(aerserv_android.onAdImpression, 'AdImpression', aerserv_android);" + "ad.subscribe(aerserv_android.onAdError, 'AdError', aerserv_android);" + "ad.subscribe(aerserv_android.onAdStarted, 'AdStarted', aerserv_android);" + "ad.subscribe(aerserv_android.onAdVideoStart, 'AdVideoStart', aerserv_android);" + "ad.subscribe(aerserv_android.onAdVideoFirstQuartile, 'AdVideoFirstQuartile', aerserv_android);" + "ad.subscribe(aerserv_android.onAdVideoMidpoint, 'AdVideoMidpoint', aerserv_android);" + "ad.subscribe(aerserv_android.onAdVideoThirdQuartile, 'AdVideoThirdQuartile', aerserv_android);" + "ad.subscribe(aerserv_android.onAdVideoComplete, 'AdVideoComplete', aerserv_android);" + "ad.subscribe(aerserv_android.onAdClickThru, 'AdClickThru', aerserv_android);" + "ad.subscribe(aerserv_android.onAdStopped, 'AdStopped', aerserv_android);" + "ad.subscribe(aerserv_android.onAdPaused, 'AdPaused', aerserv_android);" + "ad.subscribe(aerserv_android.onAdPlaying, 'AdPlaying', aerserv_android);" + "ad.subscribe(aerserv_android.onAdUserAcceptInvitation, 'AdUserAcceptInvitation', aerserv_android);" + "ad.initAd(" + size.x + ", " + size.y + ", 'normal', 1000000, creativeData, environmentVars);";
                WebViewJSRunner.runIt(self, expression);
            }
        });

    }

    // Escapes a value so it can be embedded in a single-quoted JavaScript string literal.
    private static String escapeForJsString(String value) {
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again; for example it's becomes it\'s, and a null value becomes the text
        // null through String.valueOf.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    @JavascriptInterface
    public void onAdLoaded() {
        AerServLog.d(getClass().getName(), "ad loaded!");
        Iterator<String> iterator = allImpressionEvents.iterator();
        while (iterator.hasNext()) {
            String nextImpression = iterator.next();
            new FireEventCommand(nextImpression).execute();
            // Removing each URI as it fires is what stops a later AdImpression from firing it a
            // second time.
            iterator.remove();
        }
        play();
    }

    @Override
    public void play() {
        WebViewJSRunner.runIt(this, "ad.startAd();");
        startVideoTimer();
    }

    @Override
    @JavascriptInterface
    public void onAdImpression() {
        AerServLog.d(getClass().getName(), "ad impression!");
        Iterator<String> iterator = allImpressionEvents.iterator();
        while (iterator.hasNext()) {
            String nextImpression = iterator.next();
            new FireEventCommand(nextImpression).execute();
            iterator.remove();
        }
    }

    @Override
    @JavascriptInterface
    public void onAdError(String message) {
        AerServLog.d(getClass().getName(), "error message from vpaid: " + message);
        vpaidPlayerListener.onFailure();
    }

    @Override
    @JavascriptInterface
    public void onAdStarted() {
        AerServLog.d(getClass().getName(), "ad started!");
        new FireEventCommand(ad.getVpaid().getCreative().getTrackingEventsByEventType(EventType.CREATIVE_VIEW)).execute();
        new FireEventCommand(ad.getAllWrapperLinearCreativeTrackingEventsByType(EventType.CREATIVE_VIEW)).execute();
    }

    @Override
    @JavascriptInterface
    public void onAdVideoStart() {
        AerServLog.d(getClass().getName(), "ad video started!");
        new FireEventCommand(ad.getVpaid().getCreative().getTrackingEventsByEventType(EventType.START)).execute();
        new FireEventCommand(ad.getAllWrapperLinearCreativeTrackingEventsByType(EventType.START)).execute();
    }

    @Override
    @JavascriptInterface
    public void onAdVideoFirstQuartile() {
        AerServLog.d(getClass().getName(), "first quartile!");
        new FireEventCommand(ad.getVpaid().getCreative().getTrackingEventsByEventType(EventType.FIRST_QUARTILE)).execute();
        new FireEventCommand(ad.getAllWrapperLinearCreativeTrackingEventsByType(EventType.FIRST_QUARTILE)).execute();
    }

    @Override
    @JavascriptInterface
    public void onAdVideoMidpoint() {
        AerServLog.d(getClass().getName(), "midpoint!");
        new FireEventCommand(ad.getVpaid().getCreative().getTrackingEventsByEventType(EventType.MID_POINT)).execute();
        new FireEventCommand(ad.getAllWrapperLinearCreativeTrackingEventsByType(EventType.MID_POINT)).execute();
    }

    @Override
    @JavascriptInterface
    public void onAdVideoThirdQuartile() {
        AerServLog.d(getClass().getName(), "third quartile!");
        new FireEventCommand(ad.getVpaid().getCreative().getTrackingEventsByEventType(EventType.THIRD_QUARTILE)).execute();
        new FireEventCommand(ad.getAllWrapperLinearCreativeTrackingEventsByType(EventType.THIRD_QUARTILE)).execute();
    }

    @Override
    @JavascriptInterface
    public void onAdVideoComplete() {
        AerServLog.d(getClass().getName(), "ad complete!");
        new FireEventCommand(ad.getVpaid().getCreative().getTrackingEventsByEventType(EventType.COMPLETE)).execute();
        new FireEventCommand(ad.getAllWrapperLinearCreativeTrackingEventsByType(EventType.COMPLETE)).execute();
        vpaidPlayerListener.onComplete();
    }

    @Override
    @JavascriptInterface
    public void onAdClickThru(String url, String id, String playerHandles) {
        AerServLog.d(getClass().getName(), "ad click thru!");
        new FireEventCommand(ad.getVpaid().getCreative().getClickTrackingUris()).execute();
        new FireEventCommand(ad.getAllWrapperLinearClickTrackingUris()).execute();
        try {
            if (Boolean.valueOf(playerHandles)) {
                new LaunchBrowserCommand(getContext(), url).execute();
            }
        } catch (Exception e) {
            AerServLog.e(getClass().getName(), "could not parse playerHandles to boolean");
        }
    }

    @Override
    @JavascriptInterface
    public void onAdPaused() {
        // AdPaused maps to the PAUSE events, and AdPlaying below maps to RESUME.
        AerServLog.d(getClass().getName(), "ad paused");
        new FireEventCommand(ad.getVpaid().getCreative().getTrackingEventsByEventType(EventType.PAUSE)).execute();
        new FireEventCommand(ad.getAllWrapperLinearCreativeTrackingEventsByType(EventType.PAUSE)).execute();
    }

    @Override
    @JavascriptInterface
    public void onAdPlaying() {
        AerServLog.d(getClass().getName(), "ad resume");
        new FireEventCommand(ad.getVpaid().getCreative().getTrackingEventsByEventType(EventType.RESUME)).execute();
        new FireEventCommand(ad.getAllWrapperLinearCreativeTrackingEventsByType(EventType.RESUME)).execute();
    }

    @Override
    @JavascriptInterface
    public void onAdUserAcceptInvitation() {
        AerServLog.d(getClass().getName(), "ad accept invitation");
        new FireEventCommand(ad.getVpaid().getCreative().getTrackingEventsByEventType(EventType.ACCEPT_INVITATION)).execute();
        new FireEventCommand(ad.getAllWrapperLinearCreativeTrackingEventsByType(EventType.ACCEPT_INVITATION)).execute();
    }

    @JavascriptInterface
    public void onGetAdDurationCallback(String text) {
        try {
            duration = Float.valueOf(text);
        } catch (NumberFormatException e) {
            AerServLog.e(getClass().getName(), "duration that was returned back from vpaid creative was not a number");
        }
    }

    @JavascriptInterface
    public void onGetAdRemainingTimeCallback(String text) {
        try {
            synchronized (currentTimeMonitor) {
                currentTime = duration - Float.valueOf(text);
            }
        } catch (NumberFormatException e) {
            AerServLog.e(getClass().getName(), "remaining time that was returned back from vpaid creative was not a number");
        }
    }

    @Override
    @JavascriptInterface
    public void onAdStopped() {
        // Stopping counts as completion for the listener, whether it was requested through stop or
        // started by the creative.
        AerServLog.d(getClass().getName(), "ad stopped!");
        vpaidPlayerListener.onComplete();
    }

    @Override
    public void onResize() {
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        Point size = DisplayUtils.getActivitySize(getContext());
        size = DisplayUtils.convertPointToDip(getContext(), size);
        // Width and height are swapped for the resized layout
        size = new Point(size.y, size.x);
        AerServLog.d(getClass().getName(), String.format("Size is %dx%d", size.x, size.y));

        // For an activity of 640x360 dip this runs ad.resizeAd(360, 640, 'normal').
        WebViewJSRunner.runIt(this, String.format("ad.resizeAd(%s, %s, 'normal');", size.x, size.y));
    }

    @Override
    public void resume() {
        AerServLog.d(getClass().getName(), "vpaid resumed!");
        WebViewJSRunner.runIt(this, "ad.resumeAd();");
    }


    @Override
    public void pause() {
        AerServLog.d(getClass().getName(), "vpaid paused!");
        WebViewJSRunner.runIt(this, "ad.pauseAd();");
    }

    @Override
    public void stop() {
        AerServLog.d(getClass().getName(), "vpaid stopped!");
        WebViewJSRunner.runIt(this, "ad.stopAd();");
        synchronized (killedMonitor) {
            // The flag is set after stopAd is queued, and the timer thread may still finish its
            // current pass, up to about a second, before it sees the flag.
            killed = true;
        }
    }

    private void startVideoTimer() {
        // Polls once right away so values start arriving before the thread's first pass; each
        // script calls back onGetAdDurationCallback or onGetAdRemainingTimeCallback.
        WebViewJSRunner.runIt(this, "aerserv_android.onGetAdDurationCallback(ad.getAdDuration());");
        WebViewJSRunner.runIt(this, "aerserv_android.onGetAdRemainingTimeCallback(ad.getAdRemainingTime());");
        final VpaidWebView self = this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                float currentTimeMilliseconds;
                while (true) {
                    // the duration arrives from the creative after the timer starts
                    Integer videoCloseOffsetMs = VASTUtils.calculateMillisecondsBeforeClosable(ad, (int) duration);
                    synchronized (killedMonitor) {
                        if (killed) {
                            AerServLog.d(self.getClass().getName(), "exiting video timer loop");
                            return;
                        }
                    }

                    synchronized (currentTimeMonitor) {
                        // Read once per pass under the monitor and converted to milliseconds, so
                        // 17.5 seconds gives 17500.
                        currentTimeMilliseconds = currentTime * 1000;
                    }

                    // The comparison is strict: with an offset of 5000 ms, the close button is
                    // raised on the first pass whose elapsed time exceeds 5000, which can be about
                    // a second late because of the polling interval.
                    if (videoCloseOffsetMs != null && !hasPassedCloseOffset && currentTimeMilliseconds > videoCloseOffsetMs) {
                        hasPassedCloseOffset = true;
                        vpaidPlayerListener.onShowClose();
                    }

                    Iterator<TrackingEvent> iterator = allProgressEvents.iterator();
                    while (iterator.hasNext()) {
                        TrackingEvent next = iterator.next();
                        // Events without an offset never fire; an event at 15000 ms fires on the
                        // pass reading 17500 and is then removed so it cannot repeat.
                        if (next.getOffset() != null && currentTimeMilliseconds > next.getOffset().getTotalMilliseconds()) {
                            new FireEventCommand(next).execute();
                            iterator.remove();
                        }
                    }

                    try {
                        // One-second poll interval; an interrupt is only logged and the loop
                        // continues, so the killed flag set by stop is what ends the thread.
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        AerServLog.e(getClass().getName(), "the video timer thread was interrupted");
                    }
                    // Requests fresh values for the next pass; the callbacks arrive
                    // asynchronously, so each pass uses whatever the bridge delivered during the
                    // sleep.
                    WebViewJSRunner.runIt(self, "aerserv_android.onGetAdDurationCallback(ad.getAdDuration());");
                    WebViewJSRunner.runIt(self, "aerserv_android.onGetAdRemainingTimeCallback(ad.getAdRemainingTime());");
                }
            }
        }).start();
    }
}
