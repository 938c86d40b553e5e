/*
 * Static shortcuts that hand a tag and message straight to Android's Log at debug, warning or
 * error level.
 */
package com.zalvebex.as.utils;

import android.util.Log;

public class AerServLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
