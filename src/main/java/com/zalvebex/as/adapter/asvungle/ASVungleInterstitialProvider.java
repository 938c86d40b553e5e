/*
 * Adapts the Vungle SDK to the Provider interface as one shared, lazily created instance.
 * getInstance checks that the SDK class is on the classpath, then under a lock creates the
 * instance once and calls configure on every request. The first configure reads the context,
 * controller id and app id. Later calls only switch the controller id and provider listener, so
 * the first call's context and app id stay in use. requestAd initialises the SDK and registers one
 * event listener on its first call. That listener plays the ad once a cached ad is available and
 * forwards start, end and failure to the current listener.
 */
package com.zalvebex.as.adapter.asvungle;

import android.content.Context;

import com.zalvebex.as.AerServEvent;
import com.zalvebex.as.adapter.Provider;
import com.zalvebex.as.controller.listener.AerServEventListenerLocator;
import com.zalvebex.as.controller.listener.ProviderListener;
import com.zalvebex.as.controller.listener.ProviderListenerLocator;
import com.zalvebex.as.model.ad.ThirdPartyProviderAd;
import com.zalvebex.as.utils.ReflectionUtils;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.util.Properties;

import org.json.JSONException;

public class ASVungleInterstitialProvider implements Provider {
    private ProviderListener providerListener;
    /**
     * Set by the first requestAd so the SDK is initialised and the listener registered only once;
     * further calls made before an ad is cached do nothing.
     */
    private boolean hasBeenCalled;
    private String controllerId;
    private Context context;
    private String appId;
    /**
     * Set when the first cached ad is played; from then on requestAd plays directly instead of
     * waiting for the cache callback.
     */
    private boolean hasAdPlayed;
    private static ASVungleInterstitialProvider instance;
    /**
     * Lock guarding creation and reconfiguration of the shared instance in getInstance.
     */
    private static Object monitor = new Object();

    private ASVungleInterstitialProvider() {
    }

    final VunglePub vunglePub = VunglePub.getInstance();


    public void configure(Properties properties) throws JSONException {
        // True only until a first call has set these fields; after that every call takes the else
        // branch and only rebinds the controller.
        if (context == null && providerListener == null && appId == null) {
            if (properties.get("context") == null) {
                throw new IllegalArgumentException("properties does not contain key 'context");
            }
            context = (Context) properties.get("context");

            if (properties.get("controllerId") == null) {
                throw new IllegalArgumentException("properties does not contain controllerId");
            }
            controllerId = (String) properties.get("controllerId");

            if (properties.get("providerAd") == null) {
                throw new IllegalArgumentException("properties does not contain key 'providerAd");
            }

            ThirdPartyProviderAd thirdPartyProviderAd = (ThirdPartyProviderAd) properties.get("providerAd");

            providerListener = ProviderListenerLocator.getProviderListener(controllerId);

            if (providerListener == null) {
                throw new IllegalArgumentException("Could not locate provider listener. Cannot continue.");
            }


            // getJSONObject and getString throw JSONException when the ASVungle object or its
            // appId key is missing, so the check below only rejects an empty value.
            appId = thirdPartyProviderAd.getData().getJSONObject("ASVungle").getString("appId");

            if (appId == null || appId.length() == 0) {
                throw new IllegalArgumentException("properties does not contain key 'appId");
            }

        } else {
            // the shared provider now serves this controller
            controllerId = (String) properties.get("controllerId");
            providerListener = ProviderListenerLocator.getProviderListener(controllerId);
            if (providerListener == null) {
                throw new IllegalArgumentException("Could not locate provider listener. Cannot continue.");
            }
        }

    }

    public static ASVungleInterstitialProvider getInstance(Properties properties) throws JSONException {

        // Fails with IllegalStateException when the Vungle SDK is not on the classpath, before any
        // instance is created or configured.
        if (!ReflectionUtils.canFindClass("com.vungle.publisher.VunglePub")) {
            throw new IllegalStateException("could not find class.  failing over");
        }

        synchronized (monitor) {
            if (instance == null) {
                instance = new ASVungleInterstitialProvider();
            }
            instance.configure(properties);
        }
        return instance;
    }


    @Override
    public void requestAd() {
        // Three cases: once an ad has played, play again at once; on the very first call, set up
        // the SDK and wait for the cache callback; otherwise do nothing.
        if (hasAdPlayed) {
            vunglePub.playAd();
        } else if (!hasBeenCalled) {
            hasBeenCalled = true;
            vunglePub.init(context, appId);
            vunglePub.setEventListener(new EventListener() {
                @Override
                public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {

                }

                @Override
                public void onAdStart() {
                    // The listener reads controllerId and providerListener when each event
                    // arrives, so events go to whichever controller configure set last.
                    providerListener.onProviderImpression();
                    AerServEventListenerLocator.fireEvent(controllerId, AerServEvent.AD_IMPRESSION);
                }

                @Override
                public void onAdUnavailable(String reason) {
                    providerListener.onProviderFailure();
                }

                @Override
                public void onAdEnd() {
                    // AD_COMPLETED is fired before the provider listener is told the ad finished.
                    AerServEventListenerLocator.fireEvent(controllerId, AerServEvent.AD_COMPLETED);
                    providerListener.onProviderFinished();
                }

                @Override
                public void onCachedAdAvailable() {
                    // Guarded so only the first cached ad plays automatically; later plays come
                    // from requestAd.
                    if (!hasAdPlayed) {
                        hasAdPlayed = true;
                        vunglePub.playAd();
                    }
                }
            });
        }
    }

}
