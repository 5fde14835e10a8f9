// Stand-in for WebRTC's Android context holder (org.webrtc, bundled in the maker's RTC engine and
// not served by any registry): it hands out the application context of the running app.
package org.webrtc;

import android.content.Context;

import app.hybrid.monitor.util.CommonUtils;

public final class ContextUtils {
    private ContextUtils() {
    }

    public static Context getApplicationContext() {
        return CommonUtils.INSTANCE.getAppContext();
    }
}
