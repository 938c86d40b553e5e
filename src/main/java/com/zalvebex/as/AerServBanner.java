package com.zalvebex.as;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view an app places (in code or in a layout) to show banner ads; providers add their banner view to it.
 */
public class AerServBanner extends FrameLayout {

    public AerServBanner(Context context) {
        super(context);
    }

    public AerServBanner(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
