// Stand-in for the Vungle publisher SDK, which no registry here serves: only the members this SDK calls.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VunglePub {

    private static final int VIDEO_DURATION_MILLIS = 15000;
    private static final VunglePub instance = new VunglePub();

    private String appId;
    private EventListener eventListener;

    public static VunglePub getInstance() {
        return instance;
    }

    /**
     * Starts the SDK for the app; an ad is then cached, which the event listener hears on the main looper.
     */
    public void init(Context context, String appId) {
        this.appId = appId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onCachedAdAvailable();
                }
            }
        });
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Plays the cached ad through (start, a full view, end), or reports it unavailable before init.
     */
    public void playAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (eventListener == null) {
                    return;
                }
                if (appId == null) {
                    eventListener.onAdUnavailable("VunglePub is not initialized");
                    return;
                }
                eventListener.onAdStart();
                // Every play here reports a fixed, fully watched 15 s video. The real SDK reports
                // the actual watch time and video length.
                eventListener.onVideoView(true, VIDEO_DURATION_MILLIS, VIDEO_DURATION_MILLIS);
                eventListener.onAdEnd();
            }
        });
    }
}
