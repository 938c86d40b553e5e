/*
 * Wraps an AdMob interstitial, and each getInstance call returns a new instance holding one
 * ASAdMobConfig. requestAd creates the InterstitialAd and a listener that shows the ad as soon as
 * it loads and maps open, click, close and failure to events and provider listener calls. The load
 * itself is posted to the main looper, so the request can be made from any thread.
 */
package com.zalvebex.as.adapter.asadmob;

import android.os.Handler;
import android.os.Looper;

import com.zalvebex.as.AerServEvent;
import com.zalvebex.as.adapter.Provider;
import com.zalvebex.as.controller.listener.AerServEventListenerLocator;
import com.zalvebex.as.utils.ReflectionUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Properties;

public class ASAdMobInterstitialProvider implements Provider {

	private ASAdMobConfig asAdMobConfig;

	public ASAdMobInterstitialProvider(Properties properties) throws Exception {
		super();
		asAdMobConfig = new ASAdMobConfig(properties);
	}

	public static Provider getInstance(Properties props) throws Exception {

		// make sure we have the class
		if (!ReflectionUtils.canFindClass("com.google.android.gms.ads.InterstitialAd")) {
			throw new IllegalStateException("could not find class.  failing over");
		}

		// return new instance
		return new ASAdMobInterstitialProvider(props);
	}

	@Override
	public void requestAd() {

		// The ad is final so that both the listener and the posted runnable can refer to the same
		// instance.
		final InterstitialAd adMobInterstitialAd = new InterstitialAd(asAdMobConfig.getContext());
		adMobInterstitialAd.setAdUnitId(asAdMobConfig.getAdMobAdUnitId());
		adMobInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// The ad is shown immediately on load, so this provider does not support
				// preloading.
				adMobInterstitialAd.show();
			}

			@Override
			public void onAdClosed() {
				AerServEventListenerLocator.fireEvent(asAdMobConfig.getControllerId(), AerServEvent.AD_COMPLETED);
				asAdMobConfig.getProviderListener().onProviderFinished();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				asAdMobConfig.getProviderListener().onProviderFailure();
			}

			@Override
			public void onAdLeftApplication() {
				AerServEventListenerLocator.fireEvent(asAdMobConfig.getControllerId(), AerServEvent.AD_CLICKED);
			}

			@Override
			public void onAdOpened() {
				// An interstitial counts its impression on open, when it is on screen, rather than
				// on load as the banner does.
				asAdMobConfig.getProviderListener().onProviderImpression();
				AerServEventListenerLocator.fireEvent(asAdMobConfig.getControllerId(), AerServEvent.AD_IMPRESSION);
			}

		});

		final AdRequest adRequest;
		if (asAdMobConfig.getIsDebug()) {
			// In debug mode the configured device is registered as a test device for this request.
			adRequest = new AdRequest.Builder().addTestDevice(asAdMobConfig.getAdMobDeviceId()).build();
		} else {
			adRequest = new AdRequest.Builder().build();
		}

		// load ad via a handler on the main looper
		Handler handler = new Handler(Looper.getMainLooper());
		Runnable loadAd = new Runnable() {
			public void run() {
				adMobInterstitialAd.loadAd(adRequest);
			}
		};
		handler.post(loadAd);
		
		// The attempt is reported once the load is queued, not when it actually starts on the main
		// thread.
		asAdMobConfig.getProviderListener().onProviderAttempt();
	}
}
