/*
 * Callbacks that a provider adapter makes to its controller about an ad attempt.
 */
package com.zalvebex.as.controller.listener;

public interface ProviderListener {
    void onProviderAttempt();

    void onProviderImpression();

    void onProviderFailure();

    void onProviderFinished();
}
