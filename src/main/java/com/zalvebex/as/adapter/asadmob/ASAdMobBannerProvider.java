/*
 * Wraps an AdMob banner, and each getInstance call returns a new instance bound to one container
 * view and one ASAdMobConfig. requestAd creates the AdView, adds it to the container, and attaches
 * a listener that turns load, failure, click and close into events and provider listener calls. It
 * then loads a request, with a test device when debug is on, and reports the attempt.
 */
package com.zalvebex.as.adapter.asadmob;

import android.view.ViewGroup;

import com.zalvebex.as.AerServEvent;
import com.zalvebex.as.adapter.Provider;
import com.zalvebex.as.controller.listener.AerServEventListenerLocator;
import com.zalvebex.as.utils.ReflectionUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Properties;

public class ASAdMobBannerProvider implements Provider {

	private ViewGroup viewGroup;
	private ASAdMobConfig asAdMobConfig;

	private ASAdMobBannerProvider(Properties properties) throws Exception {
		if (properties.get("viewGroup") == null) {
			throw new IllegalArgumentException("properties does not contain viewGroup");
		}
		// The remaining settings come from ASAdMobConfig, which is built from the same properties.
		viewGroup = (ViewGroup) properties.get("viewGroup");
		asAdMobConfig = new ASAdMobConfig(properties);
	}

	public static Provider getInstance(Properties properties) throws Exception {

		// make sure we have the class
		if (!ReflectionUtils.canFindClass("com.google.android.gms.ads.AdView")) {
			throw new IllegalStateException("could not find class.  failing over");
		}

		// return new instance
		return new ASAdMobBannerProvider(properties);
	}

	@Override
	public void requestAd() {

		// admob ad view
		AdView adMobBannerAd = new AdView(asAdMobConfig.getContext());
		adMobBannerAd.setAdSize(AdSize.BANNER);
		adMobBannerAd.setAdUnitId(asAdMobConfig.getAdMobAdUnitId());
		// The view goes into the container before loading so the banner appears in place once
		// filled, and each requestAd call adds another AdView.
		viewGroup.addView(adMobBannerAd);

		// show the ad
		adMobBannerAd.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				AerServEventListenerLocator.fireEvent(asAdMobConfig.getControllerId(), AerServEvent.AD_DISMISSED);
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
			}

			@Override
			public void onAdLoaded() {
				// A banner counts its impression on load, since the view is already in the layout.
				asAdMobConfig.getProviderListener().onProviderImpression();
				AerServEventListenerLocator.fireEvent(asAdMobConfig.getControllerId(), AerServEvent.AD_IMPRESSION);
			}

		});
		
		AdRequest request;
		// In debug mode the configured device is registered as a test device for this request.
		if (asAdMobConfig.getIsDebug()) {
			request = new AdRequest.Builder().addTestDevice(asAdMobConfig.getAdMobDeviceId()).build();
		} else {
			request = new AdRequest.Builder().build();
		}
		adMobBannerAd.loadAd(request);
		// The attempt is reported as soon as loadAd is called, before any listener callback.
		asAdMobConfig.getProviderListener().onProviderAttempt();
	}
}
