// Stand-in for the context holder of the maker's audio engine base library (not served by any
// registry): it hands out the application context of the running app.
package com.bytedance.bae.base;

import android.content.Context;

import app.hybrid.monitor.util.CommonUtils;

public final class ContextUtils {
    public static Context getApplicationContext() {
        return CommonUtils.INSTANCE.getAppContext();
    }
}
