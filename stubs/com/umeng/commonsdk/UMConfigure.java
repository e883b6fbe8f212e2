// Stand-in for Umeng's analytics SDK (com.umeng.umsdk:common): an analytics service with Android-only
// native code, not rebuilt. It only remembers that it was initialised.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean initialized;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        initialized = true;
    }

    public static boolean isInit() {
        return initialized;
    }
}
