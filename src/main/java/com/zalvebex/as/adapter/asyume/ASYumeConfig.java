/*
 * Validates the properties given to the YuMe provider and turns them into the values it needs. The
 * constructor requires Android API level 8 or above. It reads the context, controller id and
 * provider ad, and looks up the controller's provider listener. It takes the domain and server
 * from the ad's ASYume JSON object. It then builds a YuMeAdParams from those two strings plus
 * fixed storage, timeout and survey settings; the getters only return what the constructor set.
 */
package com.zalvebex.as.adapter.asyume;

import android.content.Context;
import android.os.Build;

import com.zalvebex.as.controller.listener.ProviderListener;
import com.zalvebex.as.controller.listener.ProviderListenerLocator;
import com.zalvebex.as.model.ad.ThirdPartyProviderAd;
import com.yume.android.sdk.YuMeAdParams;
import com.yume.android.sdk.YuMeStorageMode;

import java.util.Properties;

import org.json.JSONException;

public class ASYumeConfig {

    private String domain;
    private String server;
    private Context context;
    private ProviderListener providerListener;

    private String controllerId;
    private YuMeAdParams yuMeAdParams;

    public Context getContext() {
        return context;
    }

    public ProviderListener getProviderListener() {
        return providerListener;
    }

    public String getControllerId() {
        return controllerId;
    }

    public String getDomain() {
        return domain;
    }

    public YuMeAdParams getYuMeAdParams() {
        return yuMeAdParams;
    }

    public ASYumeConfig(Properties properties) throws JSONException {
        // FROYO is API level 8, so older devices fail here before any property is read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            throw new IllegalStateException("YuMe does not support SDK lower than 8");
        }

        if (properties.get("context") == null) {
            throw new IllegalArgumentException("properties does not contain context");
        }
        context = (Context) properties.get("context");


        if (properties.get("controllerId") == null) {
            throw new IllegalArgumentException("properties does not contain controllerId");
        }
        controllerId = (String) properties.get("controllerId");

        if (properties.get("providerAd") == null) {
            throw new IllegalArgumentException("properties does not contain providerAd");
        }
        ThirdPartyProviderAd thirdPartyProviderAd = (ThirdPartyProviderAd) properties.get("providerAd");
        // The listener must already be registered for this controller id, or construction stops
        // here.
        providerListener = ProviderListenerLocator.getProviderListener(controllerId);
        if (providerListener == null) {
            throw new IllegalArgumentException("Could not locate provider listener. Cannot continue.");
        }

        // getJSONObject and getString throw JSONException if the ASYume object or the key is
        // missing; the length check below only catches an empty string.
        domain = thirdPartyProviderAd.getData().getJSONObject("ASYume").getString("domain");

        if (domain == null || domain.length() == 0) {
            throw new IllegalArgumentException("properties does not contain key 'domain");
        }

        server = thirdPartyProviderAd.getData().getJSONObject("ASYume").getString("server");

        if (server == null || server.length() == 0) {
            throw new IllegalArgumentException("properties does not contain key 'server");
        }


        // Storage size, both timeouts, storage mode and survey support are the same for every
        // configuration; only server and domain come from the ad data.
        yuMeAdParams = new YuMeAdParams();
        yuMeAdParams.adServerUrl = server;
        yuMeAdParams.domainId = domain;
        yuMeAdParams.storageSize = 10.0f;
        yuMeAdParams.adTimeout = 8;
        yuMeAdParams.videoTimeout = 8;
        yuMeAdParams.eStorageMode = YuMeStorageMode.EXTERNAL_STORAGE;
        yuMeAdParams.bSupportSurvey = true;
    }
}
