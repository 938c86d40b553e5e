/*
 * The methods from load to onResize drive playback, and each onAd method receives the VPAID event
 * of that name from the creative. onAdClickThru carries the click URL, an id and the
 * player-handles flag, and onAdError carries a message.
 */
package com.zalvebex.as.view.vastplayer;

/**
 * A player of VPAID creatives: the player's controls and the creative's VPAID events.
 */
public interface VpaidPlayer {
    void load();

    void initAd();

    void play();

    void pause();

    void resume();

    void stop();

    void onResize();

    void onAdLoaded();

    void onAdImpression();

    void onAdError(String message);

    void onAdStarted();

    void onAdVideoStart();

    void onAdVideoFirstQuartile();

    void onAdVideoMidpoint();

    void onAdVideoThirdQuartile();

    void onAdVideoComplete();

    void onAdClickThru(String url, String id, String playerHandles);

    void onAdPaused();

    void onAdPlaying();

    void onAdUserAcceptInvitation();

    void onAdStopped();
}
