/*
 * Hosts a YuMe ad as a full-screen interstitial activity. onCreate builds a transparent relative
 * layout holding a frame layout, then hands itself to the shared ASYumeInterstitialProvider. That
 * provider draws the ad into the frame layout and later calls showHiddenViews or finish. Pausing
 * stops the ad through the same provider, and back presses are ignored.
 */
package com.zalvebex.as.adapter.asyume;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalvebex.as.utils.AerServLog;
import com.zalvebex.as.view.ASInterstitialActivity;

public class YuMeActivity extends ASInterstitialActivity {
    private FrameLayout frameLayout;

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        tryToGoFullScreen();
        buildInterstitialPlayer();
        registerEvents();
        // Must run after buildInterstitialPlayer, since the provider attaches the SDK to the frame
        // layout built there.
        playInterstitial();
    }

    @Override
    protected void buildInterstitialPlayer() {
        relativeLayout = new RelativeLayout(this);
        FrameLayout.LayoutParams fullScreenLayout =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.FILL_PARENT,
                        FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER);
        relativeLayout.setLayoutParams(fullScreenLayout);
        // Transparent until showHiddenViews, so the screen behind stays visible while the ad
        // loads.
        relativeLayout.setBackgroundColor(Color.TRANSPARENT);

        frameLayout = new FrameLayout(this);
        RelativeLayout.LayoutParams videoViewLayout =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.FILL_PARENT);

        relativeLayout.addView(frameLayout, videoViewLayout);
        setContentView(relativeLayout);
    }


    @Override
    protected void registerEvents() {

    }

    /**
     * getInstance() throws IllegalStateException if the provider was never configured with
     * properties.
     */
    @Override
    protected void playInterstitial() {
        ((ASYumeInterstitialProvider) ASYumeInterstitialProvider.getInstance()).onViewReady(this);
    }

    @Override
    public void onPause() {
        // The superclass runs first, then any playing ad is stopped.
        super.onPause();
        ((ASYumeInterstitialProvider) ASYumeInterstitialProvider.getInstance()).pause();
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed, so the activity closes only through the close button or when the
        // provider finishes it.
        AerServLog.d(this.getClass().getName(), "Back button press ignored");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showHiddenViews() {
        // closeButton and relativeLayout come from ASInterstitialActivity; the provider calls this
        // once the ad and its assets are ready.
        closeButton.setVisibility(View.VISIBLE);
        relativeLayout.setBackgroundColor(Color.BLACK);
        frameLayout.setBackgroundColor(Color.BLACK);
    }
}
