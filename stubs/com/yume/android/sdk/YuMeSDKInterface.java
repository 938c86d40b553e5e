// Stand-in for the YuMe SDK, which no registry here serves: only the types and members this SDK uses.
package com.yume.android.sdk;

import android.widget.FrameLayout;

public interface YuMeSDKInterface {
    void YuMeSDK_Init(YuMeAdParams adParams, YuMeAppInterface appInterface) throws YuMeException;

    void YuMeSDK_SetParentView(FrameLayout parentView) throws YuMeException;

    void YuMeSDK_InitAd(YuMeAdBlockType eAdType) throws YuMeException;

    void YuMeSDK_ShowAd(YuMeAdBlockType eAdType) throws YuMeException;

    void YuMeSDK_StopAd() throws YuMeException;

    void YuMeSDK_DeInit() throws YuMeException;
}
