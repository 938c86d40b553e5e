/*
 * Runs YuMe preroll ads as a shared interstitial provider that works together with YuMeActivity.
 * getInstance(properties) creates the single instance under a lock and rebuilds its ASYumeConfig
 * on each call. requestAd then launches YuMeActivity, which calls back into onViewReady with
 * itself. The first onViewReady creates the SDK and initialises it against the activity's frame
 * layout; later ones reuse the SDK, attach it to the new layout and show the ad again. SDK events
 * from the app interface drive the rest: ready assets show the ad, playing reports an impression,
 * and completion and errors notify the provider listener and close the activity.
 */
package com.zalvebex.as.adapter.asyume;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.zalvebex.as.AerServEvent;
import com.zalvebex.as.adapter.Provider;
import com.zalvebex.as.controller.listener.AerServEventListenerLocator;
import com.zalvebex.as.utils.AerServLog;
import com.zalvebex.as.utils.ReflectionUtils;
import com.yume.android.sdk.YuMeAdBlockType;
import com.yume.android.sdk.YuMeAdEvent;
import com.yume.android.sdk.YuMeAppInterface;
import com.yume.android.sdk.YuMeException;
import com.yume.android.sdk.YuMeParentViewInfo;
import com.yume.android.sdk.YuMeSDKInterface;
import com.yume.android.sdk.YuMeSDKInterfaceImpl;

import java.util.Properties;

import org.json.JSONException;

public class ASYumeInterstitialProvider implements Provider {


    private static ASYumeInterstitialProvider instance;
    /**
     * Replaced on every getInstance(properties) call, so listener and controller id lookups in the
     * callbacks use the most recent configuration.
     */
    private ASYumeConfig asYumeConfig;

    /**
     * Created by the first onViewReady and kept afterwards; whether it is null decides if
     * onViewReady initialises or reuses the SDK.
     */
    private YuMeSDKInterface yuMeSDKInterface;
    private static Object monitor = new Object();
    /**
     * The activity currently hosting the ad, set by onViewReady and read by the SDK callbacks,
     * which check it for null before using it.
     */
    private YuMeActivity activity;

    private ASYumeInterstitialProvider() {
    }

    public void configure(Properties properties) throws JSONException {
        asYumeConfig = new ASYumeConfig(properties);
    }


    public static Provider getInstance(Properties properties) throws JSONException {

        if (!ReflectionUtils.canFindClass("com.yume.android.sdk.YuMeSDKInterface")) {
            throw new IllegalStateException("could not find class.  failing over");
        }

        synchronized (monitor) {
            if (instance == null) {
                instance = new ASYumeInterstitialProvider();
            }
            instance.configure(properties);
        }
        return instance;
    }

    /**
     * Used by YuMeActivity, which has no properties to pass; throws IllegalStateException unless
     * getInstance(properties) has run before.
     */
    public static Provider getInstance() {
        synchronized (monitor) {
            if (instance == null) {
                throw new IllegalStateException("Need to call with properties first");
            }
        }
        return instance;
    }


    @Override
    public void requestAd() {
        // The attempt is reported before the activity launches; the SDK work itself only starts
        // when YuMeActivity calls onViewReady.
        asYumeConfig.getProviderListener().onProviderAttempt();

        Intent intent = new Intent(asYumeConfig.getContext(), YuMeActivity.class);
        // NEW_TASK is needed because the configured context need not be an Activity, and starting
        // an activity from a non-activity context requires this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle payload = new Bundle();
        payload.putString("controllerId", asYumeConfig.getControllerId());

        intent.putExtra("payload", payload);
        asYumeConfig.getContext().startActivity(intent);
    }

    /**
     * Initialises the SDK with the config's ad params and an app interface, attaches it to the
     * activity's frame layout and starts loading a preroll ad. Any exception inside is caught at
     * the end, reported as a provider failure, and closes the activity.
     */
    private void initYumeSDK() throws YuMeException {
        try {
            yuMeSDKInterface.YuMeSDK_Init(asYumeConfig.getYuMeAdParams(),
                    new YuMeAppInterface() {

                        @Override
                        public Context YuMeApp_GetApplicationContext() {
                            // The SDK reaches the application context through the current
                            // activity, so it gets null until onViewReady has set one.
                            return activity == null ? null : activity.getApplicationContext();
                        }

                        @Override
                        public YuMeParentViewInfo YuMeApp_GetParentViewInfo() {

                            // Stays null without an activity or application context; otherwise it
                            // covers the whole display from the top-left corner, e.g. a 1080 by
                            // 1920 pixel screen gives width 1080, height 1920, left 0 and top 0.
                            YuMeParentViewInfo yumeParentViewInfo = null;

                            if (activity != null) {
                                /**
                                 * Application context used to get the parent_view_info
                                 */

                                Context applicationContext = activity.getApplicationContext();


                                if (applicationContext != null) {

                                    WindowManager windowManager = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
                                    Display display = windowManager.getDefaultDisplay();
                                    DisplayMetrics displayMetrics = new DisplayMetrics();
                                    display.getMetrics(displayMetrics);

                                    yumeParentViewInfo = new YuMeParentViewInfo();
                                    yumeParentViewInfo.width = displayMetrics.widthPixels;            // Width of the screen available for YuMe SDK
                                    yumeParentViewInfo.height = displayMetrics.heightPixels;          // Height of the screen available for YuMe SDK
                                    yumeParentViewInfo.left = 0;                            // Left position of the surface view created by YuMe SDK
                                    yumeParentViewInfo.top = 0;                         // Top position of the surface view created by YuMe SDK
                                    yumeParentViewInfo.statusBarAndTitleBarHeight = 0;

                                }
                            }

                            return yumeParentViewInfo;
                        }

                        @Override
                        public Context YuMeApp_GetActivityContext() {
                            return activity;
                        }

                        @Override
                        public void YuMeApp_EventListener(YuMeAdBlockType eAdType, YuMeAdEvent eAdEvent, String errMsg) {
                            try {
                                /**
                                 * Callback to Application to propagate YuMe events
                                 */
                                switch (eAdEvent) {
                                    case AD_READY:
                                        AerServLog.d(this.getClass().getName(), "AD_READY");
                                        break;
                                    // Only this event shows the ad; it also reveals the close
                                    // button and black backgrounds, which stay hidden while the ad
                                    // loads.
                                    case AD_AND_ASSETS_READY:
                                        AerServLog.d(this.getClass().getName(), "AD_AND_ASSETS_READY");
                                        yuMeSDKInterface.YuMeSDK_ShowAd(YuMeAdBlockType.PREROLL);
                                        if (activity != null) {
                                            activity.showHiddenViews();
                                        }

                                        break;
                                    // This case and AD_ERROR report failure and close the
                                    // activity, while AD_ABSENT and AD_EXPIRED only report failure
                                    // and leave it open.
                                    case AD_NOT_READY:
                                        AerServLog.d(this.getClass().getName(), "AD_NOT_READY");

                                        asYumeConfig.getProviderListener().onProviderFailure();

                                        if (activity != null) {
                                            activity.finish();
                                        }
                                        break;
                                    case AD_PRESENT:
                                        AerServLog.d(this.getClass().getName(), "AD_PRESENT");
                                        break;
                                    case AD_PLAYING:
                                        AerServLog.d(this.getClass().getName(), "AD_PLAYING");

                                        // The impression goes to the provider listener first and
                                        // then to the event listeners for the configured
                                        // controller.
                                        asYumeConfig.getProviderListener().onProviderImpression();
                                        AerServEventListenerLocator.fireEvent(asYumeConfig.getControllerId(), AerServEvent.AD_IMPRESSION);
                                        break;
                                    case AD_ABSENT:
                                        AerServLog.d(this.getClass().getName(), "AD_ABSENT");
                                        asYumeConfig.getProviderListener().onProviderFailure();
                                        break;
                                    case AD_COMPLETED:
                                        AerServLog.d(this.getClass().getName(), "AD_COMPLETED");
                                        // AD_COMPLETED is fired before onProviderFinished, and the
                                        // activity closes last.
                                        AerServEventListenerLocator.fireEvent(asYumeConfig.getControllerId(), AerServEvent.AD_COMPLETED);
                                        asYumeConfig.getProviderListener().onProviderFinished();

                                        if (activity != null) {
                                            activity.finish();
                                        }
                                        break;
                                    case AD_ERROR: {
                                        AerServLog.d(this.getClass().getName(), "AD_ERROR");
                                        asYumeConfig.getProviderListener().onProviderFailure();
                                        if (activity != null) {
                                            activity.finish();
                                        }
                                    }
                                    break;
                                    case AD_EXPIRED:
                                        AerServLog.d(this.getClass().getName(), "AD_EXPIRED");
                                        asYumeConfig.getProviderListener().onProviderFailure();
                                        break;
                                    default:
                                        break;
                                }
                            } catch (YuMeException e) {
                                // A YuMeException thrown while handling an event, such as from
                                // ShowAd, only logs and closes the activity here.
                                AerServLog.e(this.getClass().getName(), "There was an error with yume listener sdk2sdk2");
                                if (activity != null) {
                                    activity.finish();
                                }
                            }
                        }
                    }
            );
            // The parent view is set between SDK_Init and InitAd, so the ad loads into the current
            // activity's frame layout.
            yuMeSDKInterface.YuMeSDK_SetParentView(activity.getFrameLayout());
            yuMeSDKInterface.YuMeSDK_InitAd(YuMeAdBlockType.PREROLL);
        } catch (Exception e) {
            asYumeConfig.getProviderListener().onProviderFailure();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Called by YuMeActivity once its layout exists. With no SDK yet it creates and initialises
     * one; otherwise it moves the existing SDK to the new frame layout and shows the preroll
     * directly.
     */
    public void onViewReady(YuMeActivity yuMeActivity) {
        this.activity = yuMeActivity;

        if (yuMeSDKInterface == null) {
            yuMeSDKInterface = new YuMeSDKInterfaceImpl();
            try {
                initYumeSDK();
            } catch (YuMeException e) {
                activity.finish();
            }
        } else {
            try {
                yuMeSDKInterface.YuMeSDK_SetParentView(activity.getFrameLayout());
                yuMeSDKInterface.YuMeSDK_ShowAd(YuMeAdBlockType.PREROLL);
            } catch (YuMeException e) {
                // If showing on the reused SDK fails, the SDK is torn down and initialised again
                // as on first use; if that teardown throws, initialisation is tried once more
                // without it.
                try {
                    yuMeSDKInterface.YuMeSDK_DeInit();
                    initYumeSDK();
                } catch (YuMeException e1) {
                    try {
                        initYumeSDK();
                    } catch (YuMeException e2) {
                        e1.printStackTrace();
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                } catch (Exception e1) {
                    // Other exceptions during the retry close the activity and report a failure.
                    e1.printStackTrace();
                    if (activity != null) {
                        activity.finish();
                    }
                    asYumeConfig.getProviderListener().onProviderFailure();
                }

            }
        }
    }

    /**
     * Called from YuMeActivity.onPause so a playing ad stops when the activity leaves the
     * foreground; an SDK error is logged, not thrown.
     */
    public void pause() {
        try {
            if (yuMeSDKInterface != null) {
                /**
                 * Stop any ongoing ad
                 */
                yuMeSDKInterface.YuMeSDK_StopAd();

            }
        } catch (YuMeException e) {
            AerServLog.e(this.getClass().getName(), "There was an error calling StopAd on yume sdk2sdk2");
        }
    }

    /**
     * Tears down the SDK but leaves yuMeSDKInterface set, so a later onViewReady takes the reuse
     * path rather than the first-time one.
     */
    public void kill() {
        try {
            if (yuMeSDKInterface != null) {
                yuMeSDKInterface.YuMeSDK_DeInit();
            }
        } catch (YuMeException e) {
            AerServLog.e(this.getClass().getName(), "There was an error calling DeInt on yume sdk2sdk2");
        }
    }
}
