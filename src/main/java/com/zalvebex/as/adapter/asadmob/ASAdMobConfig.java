/*
 * Reads and checks the settings an AdMob-backed provider needs from a Properties bag, and throws
 * IllegalArgumentException as soon as a required entry is missing. The context, controller id and
 * provider ad come straight from the properties. The provider listener is looked up by controller
 * id in ProviderListenerLocator, so it must be registered before this is constructed. The ad unit
 * and device ids come from the "ASAdMob" object inside the provider ad's JSON data.
 */
package com.zalvebex.as.adapter.asadmob;

import android.content.Context;

import com.zalvebex.as.controller.listener.ProviderListener;
import com.zalvebex.as.controller.listener.ProviderListenerLocator;
import com.zalvebex.as.model.ad.ThirdPartyProviderAd;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ASAdMobConfig {

    private String adMobAdUnitId;
    private String adMobDeviceId;
    private boolean isDebug;
    private Context context;
    private ProviderListener providerListener;
    private String controllerId;

    public Context getContext() {
        return context;
    }

    public ProviderListener getProviderListener() {
        return providerListener;
    }

    public String getControllerId() {
        return controllerId;
    }

    public String getAdMobAdUnitId() {
        return adMobAdUnitId;
    }

    public String getAdMobDeviceId() {
        return adMobDeviceId;
    }

    public boolean getIsDebug() {
        return isDebug;
    }

    public ASAdMobConfig(Properties properties) throws JSONException {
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
        // The lookup returns null when nothing was registered under this controller id.
        providerListener = ProviderListenerLocator.getProviderListener(controllerId);
        if (providerListener == null) {
            throw new IllegalArgumentException("Could not locate provider listener. Cannot continue.");
        }

        // getJSONObject and getString throw JSONException when "ASAdMob" or "AdMobAdUnitId" is
        // absent, so the length check below only catches an empty id.
        JSONObject adMobData = thirdPartyProviderAd.getData().getJSONObject("ASAdMob");
        adMobAdUnitId = adMobData.getString("AdMobAdUnitId");
        if (adMobAdUnitId.length() == 0) {
            throw new IllegalArgumentException("properties does not contain key 'AdMobAdUnitId");
        }
        // The device id is optional: optString with a null fallback leaves it null when the key is
        // absent.
        adMobDeviceId = adMobData.optString("AdMobDeviceId", null);

        // Only a Boolean TRUE turns debug on; a missing entry, false, or the string "true" leaves
        // it off.
        isDebug = Boolean.TRUE.equals(properties.get("isDebug"));
    }
}
