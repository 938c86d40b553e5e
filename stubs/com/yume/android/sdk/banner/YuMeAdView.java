// Stand-in for the YuMe SDK, which no registry here serves: only the types and members this SDK uses.
package com.yume.android.sdk.banner;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.yume.android.sdk.YuMeException;

import java.util.List;

public class YuMeAdView extends FrameLayout {

    public String domainId;
    public YuMeBannerProvider eBannerProvider;
    public YuMeBannerType eBannerType;
    public Activity activity;
    public List<YuMeAdSize> eAdSizeList;

    public YuMeAdView(Context context) {
        super(context);
    }

    /**
     * Loads a DFP banner into this view; the view needs its domain, activity and ad sizes first.
     */
    public void YuMeSDK_LoadDFPAd() throws YuMeException {
        if (domainId == null || domainId.length() == 0) {
            throw new YuMeException("YuMeAdView needs a domain id");
        }
        if (activity == null) {
            throw new YuMeException("YuMeAdView needs an activity");
        }
        if (eAdSizeList == null || eAdSizeList.isEmpty()) {
            throw new YuMeException("YuMeAdView needs ad sizes");
        }
    }
}
