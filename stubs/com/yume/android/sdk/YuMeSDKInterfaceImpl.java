// Stand-in for the YuMe SDK, which no registry here serves: only the types and members this SDK uses.
package com.yume.android.sdk;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Events reach the app's interface on the main looper: InitAd readies an ad, ShowAd plays it through.
 */
public class YuMeSDKInterfaceImpl implements YuMeSDKInterface {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private YuMeAppInterface appInterface;
    private FrameLayout parentView;
    private boolean adReady;

    @Override
    public void YuMeSDK_Init(YuMeAdParams adParams, YuMeAppInterface appInterface) throws YuMeException {
        if (adParams == null || isEmpty(adParams.adServerUrl) || isEmpty(adParams.domainId)) {
            throw new YuMeException("YuMe ad params need an ad server url and a domain id");
        }
        if (appInterface == null) {
            throw new YuMeException("YuMe needs an app interface");
        }
        this.appInterface = appInterface;
    }

    @Override
    public void YuMeSDK_SetParentView(FrameLayout parentView) throws YuMeException {
        this.parentView = parentView;
    }

    @Override
    public void YuMeSDK_InitAd(final YuMeAdBlockType eAdType) throws YuMeException {
        if (appInterface == null) {
            throw new YuMeException("YuMe SDK is not initialized");
        }
        // An ad is always ready at once, with no request. The real SDK fetches one from the ad
        // server.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adReady = true;
                appInterface.YuMeApp_EventListener(eAdType, YuMeAdEvent.AD_AND_ASSETS_READY, null);
            }
        });
    }

    @Override
    public void YuMeSDK_ShowAd(YuMeAdBlockType eAdType) throws YuMeException {
        if (parentView == null) {
            throw new YuMeException("YuMe needs a parent view to show an ad");
        }
        if (!adReady) {
            throw new YuMeException("YuMe has no ad ready to show");
        }
        adReady = false;
        post(eAdType, YuMeAdEvent.AD_PLAYING);
        post(eAdType, YuMeAdEvent.AD_COMPLETED);
    }

    @Override
    public void YuMeSDK_StopAd() throws YuMeException {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void YuMeSDK_DeInit() throws YuMeException {
        handler.removeCallbacksAndMessages(null);
        appInterface = null;
        parentView = null;
        adReady = false;
    }

    private void post(final YuMeAdBlockType eAdType, final YuMeAdEvent eAdEvent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                appInterface.YuMeApp_EventListener(eAdType, eAdEvent, null);
            }
        });
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
