/*
 * Signals a player sends its host: failure, completion, and that the close control may now appear.
 */
package com.zalvebex.as.view.vastplayer;

public interface VpaidPlayerListener {
    void onFailure();

    void onComplete();

    void onShowClose();
}
