// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members this SDK calls.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {

    static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    /**
     * Answers the listener on the main looper: loaded when an ad unit id is set, else failed. Returns whether it loads.
     */
    boolean load(String adUnitId, final AdListener listener) {
        // Any non-empty id loads; the real SDK fetches over the network.
        final boolean loads = adUnitId != null && adUnitId.length() > 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loads) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
        return loads;
    }

    public static final class Builder {

        // the stand-in serves no real ads, so a test device changes nothing
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
