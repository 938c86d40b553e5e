/*
 * Base class for full-screen interstitial screens. onCreate builds a hidden close button, and
 * onPostCreate lays it over the content at the top right. Clicking the button fires AD_DISMISSED
 * for the intent's controller id and finishes the activity. Subclasses build the player, register
 * events and play the ad.
 */
package com.zalvebex.as.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalvebex.as.AerServEvent;
import com.zalvebex.as.controller.listener.AerServEventListenerLocator;

/**
 * The full-screen screen of an interstitial ad: the subclass builds the player into its content,
 * and a close button, hidden until the subclass shows it, is laid over it.
 */
public abstract class ASInterstitialActivity extends Activity {

    protected RelativeLayout relativeLayout;
    protected Button closeButton;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The button is created in onCreate but added only in onPostCreate, so it sits above any
        // content a subclass sets in its own onCreate.
        closeButton = new Button(this);
        closeButton.setText("X");
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent is read at click time, so the launching intent must carry a "payload"
                // bundle extra.
                String controllerId = getIntent().getBundleExtra("payload").getString("controllerId");
                AerServEventListenerLocator.fireEvent(controllerId, AerServEvent.AD_DISMISSED);
                finish();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        addContentView(closeButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    /**
     * requestWindowFeature must run before any content is set, so subclasses should call this
     * early in onCreate.
     */
    protected void tryToGoFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected abstract void buildInterstitialPlayer();

    protected abstract void registerEvents();

    protected abstract void playInterstitial();
}
