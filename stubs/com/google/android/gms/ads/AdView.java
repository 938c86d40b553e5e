// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members this SDK calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };

    public AdView(Context context) {
        super(context);
    }

    /**
     * The real AdView throws if loadAd runs without a size or unit id. This stub never checks.
     */
    public void setAdSize(AdSize adSize) {
        // the stand-in draws nothing, so the size changes nothing
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        adRequest.load(adUnitId, adListener);
    }
}
