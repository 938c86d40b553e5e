/*
 * One VAST ad: its impression URIs and its linear creative. Callers such as VASTProviderAd check
 * the creative for null.
 */
package com.zalvebex.as.model.vast;

import java.util.List;

public class Ad {

    private final List<String> impressionUris;
    private final LinearCreative linearCreative;

    public Ad(List<String> impressionUris, LinearCreative linearCreative) {
        this.impressionUris = impressionUris;
        this.linearCreative = linearCreative;
    }

    public List<String> getImpressionUris() {
        return impressionUris;
    }

    public LinearCreative getLinearCreative() {
        return linearCreative;
    }
}
