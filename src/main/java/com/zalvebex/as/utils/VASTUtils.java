package com.zalvebex.as.utils;

import com.zalvebex.as.model.ad.VASTProviderAd;
import com.zalvebex.as.model.vast.Offset;

public class VASTUtils {

    /**
     * Milliseconds into the ad after which it may be closed, from the creative's skip offset
     * ("N%" of the duration, or "HH:MM:SS[.mmm]"); null when it has none.
     */
    public static Integer calculateMillisecondsBeforeClosable(VASTProviderAd ad, int durationSeconds) {
        String skipOffset = ad.getVpaid().getCreative().getSkipOffset();
        if (skipOffset == null || skipOffset.trim().length() == 0) {
            return null;
        }
        skipOffset = skipOffset.trim();
        if (skipOffset.endsWith("%")) {
            float percent = Float.parseFloat(skipOffset.substring(0, skipOffset.length() - 1));
            return Math.round(durationSeconds * 1000 * percent / 100);
        }
        return new Offset(skipOffset).getTotalMilliseconds();
    }
}
