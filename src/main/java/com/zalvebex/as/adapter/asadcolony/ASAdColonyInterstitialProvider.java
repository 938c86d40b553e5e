/*
 * Adapts the AdColony video SDK to the Provider interface as one process-wide shared instance.
 * getInstance checks that the SDK class can be loaded, creates or reuses the instance under a
 * lock, and calls configure. configure refreshes isPreload, controllerId and the provider listener
 * on every call, but reads the app and zone IDs from the ad JSON and configures the SDK only until
 * that setup succeeds once. requestAd either waits for an availability callback, with a timer as
 * fallback, or answers at once from the cached availability, and showAd plays a video and maps its
 * callbacks to events and listener calls.
 */
package com.zalvebex.as.adapter.asadcolony;

import android.app.Activity;
import android.content.Context;

import com.zalvebex.as.AerServEvent;
import com.zalvebex.as.adapter.Provider;
import com.zalvebex.as.controller.listener.AerServEventListenerLocator;
import com.zalvebex.as.controller.listener.ProviderListener;
import com.zalvebex.as.controller.listener.ProviderListenerLocator;
import com.zalvebex.as.model.ad.ThirdPartyProviderAd;
import com.zalvebex.as.utils.AerServLog;
import com.zalvebex.as.utils.ReflectionUtils;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class ASAdColonyInterstitialProvider implements Provider {

	/**
	 * The first request waits this many seconds for an availability callback; it is multiplied by
	 * 1000 because Timer.schedule takes milliseconds.
	 */
	private static final long AD_TIMEOUT_SEC = 5;
	private static final String LOG_TAG = ASAdColonyInterstitialProvider.class.getName();
	/**
	 * Created lazily inside getInstance while holding monitor, then reused by every later caller.
	 */
	private static ASAdColonyInterstitialProvider instance;
	private ProviderListener providerListener;
	private String zoneIds[];
	private boolean isPreload;
	/**
	 * Null means availability is unknown and the next request asks the SDK; the callback sets it
	 * back to null after an unavailable report, so a later request asks again.
	 */
	private Boolean isAdAvailable;
	private String controllerId;
	
	private static Object monitor = new Object();
	/**
	 * Set only after AdColony.configure returns, so an exception thrown earlier leaves it false
	 * and the next configure call retries the whole setup.
	 */
	private boolean hasBeenConfigured = false;

	private ASAdColonyInterstitialProvider() {
	}

	public void configure(Properties properties) throws Exception {

		if (properties.get("isPreload") == null) {
			throw new IllegalArgumentException("properties does not contain isPreload");
		}
		isPreload = (Boolean) properties.get("isPreload");
		controllerId = (String) properties.get("controllerId");

		// This is checked on every call before the one-time setup, so a missing listener fails
		// even after the SDK is configured.
		providerListener = ProviderListenerLocator.getProviderListener(controllerId);
		if (providerListener == null) {
			throw new IllegalArgumentException("Could not locate provider listener. Cannot continue.");
		}
		
		if (!hasBeenConfigured) {
			// context
			if (properties.get("context") == null) {
				throw new IllegalArgumentException("properties does not contain context");
			}
			Context context = (Context) properties.get("context");
	
			// controller id
			if (properties.get("controllerId") == null) {
				throw new IllegalArgumentException("properties does not contain controllerId");
			}
	
			if (properties.get("providerAd") == null) {
				throw new IllegalArgumentException("properties does not contain providerAd");
			}
			ThirdPartyProviderAd providerAd = (ThirdPartyProviderAd) properties.get("providerAd");
			// org.json getJSONObject and getString throw JSONException when the ASAdColony object
			// or the key is missing, and that exception propagates through the throws clause.
			String appId = providerAd.getData().getJSONObject("ASAdColony").getString("AdColonyAppID");
			if (appId == null || appId.length() == 0) {
				throw new IllegalArgumentException("The Ad Colony app ID cannot be null or empty.");
			}
			
			List<String> zoneIdArray = new ArrayList<String>();
			JSONArray json = providerAd.getData().getJSONObject("ASAdColony").getJSONArray("AdColonyZoneIDs");
			for (int counter = 0; counter < json.length(); counter++) {
				zoneIdArray.add(json.getString(counter));
			}
			
			// toArray returns a non-null array, so the following check fires only when the JSON
			// zone list is empty.
			zoneIds = zoneIdArray.toArray(new String[0]);
			if (zoneIds == null || zoneIds.length == 0) {
				throw new IllegalArgumentException("The Ad Colony zone ID cannot be null or empty.");
			}
	
			// The context must be an Activity, because otherwise this cast throws
			// ClassCastException.
			AdColony.configure((Activity) context, "version:1.0,store:google", appId, zoneIds);
			
			hasBeenConfigured = true;
		}
	}

	public static ASAdColonyInterstitialProvider getInstance(Properties properties) throws Exception {
	
		// make sure we have the class
		if (!ReflectionUtils.canFindClass("com.jirbo.adcolony.AdColony")) {
			throw new IllegalStateException("could not find class.  failing over");
		}
	
		// return the shared instance
		synchronized (monitor) {	

			if (instance == null) {
				instance = new ASAdColonyInterstitialProvider();
			}
			// configure reads controllerId from the same properties again, so both assignments
			// store the same value.
			instance.controllerId = (String) properties.get("controllerId");
			instance.configure(properties);
		
		}
		return instance;
	}
	
	/**
	 * Each call builds a new video ad: a start reports video start, an impression and a provider
	 * impression, and a finished attempt reports failure on no fill or completion otherwise.
	 */
	private void showAd(){
		new AdColonyVideoAd().withListener(new AdColonyAdListener() { 
		    @Override 
		    public void onAdColonyAdStarted(AdColonyAd ad) {
		    	AerServEventListenerLocator.fireEvent(controllerId, AerServEvent.VIDEO_START);
		    	AerServEventListenerLocator.fireEvent(controllerId, AerServEvent.AD_IMPRESSION);
		    	providerListener.onProviderImpression();
		    } 
		    @Override 
		    public void onAdColonyAdAttemptFinished(AdColonyAd ad){  
		    	if( ad.noFill() ){
		    		providerListener.onProviderFailure();
		    	} else { //partner ad dialog shown, and video complete
		    		AerServEventListenerLocator.fireEvent(controllerId, AerServEvent.AD_COMPLETED);
		    		providerListener.onProviderFinished();
		    	}
		    }
		}).show(); 
	}

	
	@Override
	public void requestAd() {
		
	if (isAdAvailable == null) {
		
		// This is a new timer per request, and the availability callback cancels it so the timeout
		// task does not run after an answer.
		final Timer timer = new Timer();
		AdColonyAdAvailabilityListener listener = new AdColonyAdAvailabilityListener() {
	
			@Override
			public void onAdColonyAdAvailabilityChange(boolean available, String zoneId) {
				// answered: the request neither hears later changes nor waits for the timeout
				AdColony.removeAdAvailabilityListener(this);
				timer.cancel();
				isAdAvailable = available;
				// Example: available=true with isPreload=false plays the ad now, and with
				// isPreload=true it only signals PRELOAD_READY so a later request shows it from
				// the cached path.
				if (isAdAvailable && !isPreload) {
					showAd();
				}  else if (isAdAvailable && isPreload){					
					AerServEventListenerLocator.fireEvent(controllerId, AerServEvent.PRELOAD_READY);
				} else if (!available){
					providerListener.onProviderFailure();
					isAdAvailable = null;
				}
			}
			
		};
		
		AdColony.addAdAvailabilityListener(listener);
    	
		//ensure ad fill
		final TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				 // Only a true report prevents failure: if no callback came within 5 seconds,
				 // isAdAvailable is still null, so the listener is removed and failure is
				 // reported.
				 if(!Boolean.TRUE.equals(isAdAvailable)){
					AerServLog.d(LOG_TAG, "Partner ad failed to load.");
					AdColony.removeAdAvailabilityListener(listener);
					if (providerListener != null) {
						providerListener.onProviderFailure();
					}
				 }
			}
		};
		
		// let's wait AD_TIMEOUT_SEC before ensuring ad fill
		timer.schedule(timerTask, AD_TIMEOUT_SEC * 1000);
    }
	else { //ad request for replay or preload when the availability is already known
	
		// Preload takes precedence, so a preloading controller is told the ad is ready again
		// instead of having the video played.
		if (isPreload) {
			AerServEventListenerLocator.fireEvent(controllerId, AerServEvent.PRELOAD_READY);
		} 
		else if (isAdAvailable) { 
			showAd();
		}
		else if (!isAdAvailable) {
			providerListener.onProviderFailure();
		} else {
		AerServLog.w(LOG_TAG, "Unknown parameter combination: isAvaiable=" + isAdAvailable + ", isPreload=" + isPreload + ", controllerId=" + controllerId);
		}
	}
			
		
	}
}
