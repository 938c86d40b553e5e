// Stand-in for the YuMe SDK, which no registry here serves: only the types and members this SDK uses.
package com.yume.android.sdk;

import android.content.Context;

public interface YuMeAppInterface {
    Context YuMeApp_GetApplicationContext();

    YuMeParentViewInfo YuMeApp_GetParentViewInfo();

    Context YuMeApp_GetActivityContext();

    void YuMeApp_EventListener(YuMeAdBlockType eAdType, YuMeAdEvent eAdEvent, String errMsg);
}
