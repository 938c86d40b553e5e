// Stand-in for the Vungle publisher SDK, which no registry here serves: only the members this SDK calls.
package com.vungle.publisher;

public interface EventListener {
    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);

    void onAdStart();

    void onAdUnavailable(String reason);

    void onAdEnd();

    void onCachedAdAvailable();
}
