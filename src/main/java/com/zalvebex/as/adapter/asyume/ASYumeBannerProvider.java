package com.zalvebex.as.adapter.asyume;

import android.app.Activity;
import android.view.ViewGroup;

import com.zalvebex.as.AerServBanner;
import com.zalvebex.as.adapter.Provider;
import com.zalvebex.as.utils.AerServLog;
import com.zalvebex.as.utils.ReflectionUtils;
import com.yume.android.sdk.YuMeException;
import com.yume.android.sdk.banner.YuMeAdSize;
import com.yume.android.sdk.banner.YuMeAdView;
import com.yume.android.sdk.banner.YuMeBannerProvider;
import com.yume.android.sdk.banner.YuMeBannerType;

import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONException;

/**
 * Singleton. Each getInstance rebuilds the config and the target view group, so requestAd uses the
 * last caller's settings.
 */
public class ASYumeBannerProvider implements Provider {
    private ViewGroup viewGroup;

    private static ASYumeBannerProvider instance;
    private ASYumeConfig asYumeConfig;

    private static Object monitor = new Object();

    private ASYumeBannerProvider() {
    }

    public void configure(Properties properties) throws JSONException {
        // Config validation runs first, so its errors surface before the viewGroup check.
        asYumeConfig = new ASYumeConfig(properties);
        if (properties.get("viewGroup") == null) {
            throw new IllegalArgumentException("properties does not contain viewGroup");
        }
        viewGroup = (ViewGroup) properties.get("viewGroup");
    }

    public static Provider getInstance(Properties properties) throws JSONException {

        if (!ReflectionUtils.canFindClass("com.yume.android.sdk.banner.YuMeAdView")) {
            throw new IllegalStateException("could not find class.  failing over");
        }

        synchronized (monitor) {
            if (instance == null) {
                instance = new ASYumeBannerProvider();
            }
            instance.configure(properties);
        }
        return instance;
    }

    @Override
    public void requestAd() {
        ((Activity)asYumeConfig.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YuMeAdView adView = new YuMeAdView(asYumeConfig.getContext());
                adView.domainId = asYumeConfig.getDomain();
                adView.eBannerProvider = YuMeBannerProvider.DFP;
                adView.eBannerType = YuMeBannerType.INLINE;
                adView.activity = (Activity)asYumeConfig.getContext();

                ArrayList<YuMeAdSize> adSizeList = new ArrayList<YuMeAdSize>();
                adSizeList.add(YuMeAdSize.SMART_BANNER);
                adView.eAdSizeList = adSizeList;

                ((AerServBanner)viewGroup).addView(adView);

                // The attempt is reported before loading. The impression is reported as soon as
                // YuMeSDK_LoadDFPAd returns without throwing, and a YuMeException reports failure
                // instead.
                try {
                    asYumeConfig.getProviderListener().onProviderAttempt();
                    adView.YuMeSDK_LoadDFPAd();
                    asYumeConfig.getProviderListener().onProviderImpression();
                } catch (YuMeException e) {
                    AerServLog.e(this.getClass().getName(), "There was an error loading yume sdk2sdk2");
                    asYumeConfig.getProviderListener().onProviderFailure();
                }
            }
        });
    }
}
