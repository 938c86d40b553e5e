/*
 * Reads the display size from the context's resources and converts pixel points to
 * density-independent pixels.
 */
package com.zalvebex.as.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class DisplayUtils {

    /**
     * The display's size in pixels.
     */
    public static Point getActivitySize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * The same size in density-independent pixels.
     */
    public static Point convertPointToDip(Context context, Point point) {
        float density = context.getResources().getDisplayMetrics().density;
        // Divides each pixel count by the density and rounds. For example, 1080 px at density 3.0
        // gives 360 dp.
        return new Point(Math.round(point.x / density), Math.round(point.y / density));
    }
}
