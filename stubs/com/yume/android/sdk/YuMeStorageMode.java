// Stand-in for the YuMe SDK, which no registry here serves: only the types and members this SDK uses.
package com.yume.android.sdk;

public enum YuMeStorageMode {
    EXTERNAL_STORAGE
}
