package com.zalvebex.as.model.ad;

import org.json.JSONObject;

/**
 * An ad served by a third-party network; its data holds the network's settings, e.g. {"ASVungle":{"appId":"..."}}.
 */
public class ThirdPartyProviderAd {

    private final JSONObject data;

    public ThirdPartyProviderAd(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }
}
