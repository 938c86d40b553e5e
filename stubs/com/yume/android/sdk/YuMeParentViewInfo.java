// Stand-in for the YuMe SDK, which no registry here serves: only the types and members this SDK uses.
package com.yume.android.sdk;

public class YuMeParentViewInfo {
    public int width;
    public int height;
    public int left;
    public int top;
    public int statusBarAndTitleBarHeight;
}
