// Stand-in for the AdColony SDK, which no registry here serves: only the members this SDK calls.
package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;

public class AdColonyVideoAd extends AdColonyAd {

    private AdColonyAdListener listener;

    public AdColonyVideoAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Plays the ad through on the main looper: started, then finished, and the zone caches its next ad; with no configured zone it finishes unfilled.
     */
    public void show() {
        final AdColonyVideoAd ad = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AdColony.isConfigured()) {
                    shown = true;
                    listener.onAdColonyAdStarted(ad);
                }
                listener.onAdColonyAdAttemptFinished(ad);
                if (shown) {
                    AdColony.cacheNextAd();
                }
            }
        });
    }
}
