/*
 * Contract each ad network adapter meets: one call that asks it for an ad.
 */
package com.zalvebex.as.adapter;

public interface Provider {
    void requestAd();
}
