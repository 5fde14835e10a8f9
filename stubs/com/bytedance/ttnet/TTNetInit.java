// Stand-in for the maker's TTNet network SDK initialiser (com.bytedance.ttnet, not served by any
// registry): monitor events are written to the Android log; the plain-http API intercept (a
// server-side switch of the SDK) stays off.
package com.bytedance.ttnet;

import android.util.Log;

import org.json.JSONObject;

public final class TTNetInit {
    private static final String TAG = "TTNetInit";

    private static volatile boolean apiHttpIntercept;

    private static final MelveRenDepend MELVEREN_DEPEND = new MelveRenDepend();

    private TTNetInit() {
    }

    /**
     * Sends one monitor event with its JSON payload.
     */
    public static void monitorLogSend(String logType, JSONObject json) {
        Log.i(TAG, logType + ": " + (json == null ? "{}" : json.toString()));
    }

    /**
     * Whether plain-http requests to API hosts must be refused.
     */
    public static boolean apiHttpInterceptEnabled() {
        return apiHttpIntercept;
    }

    /** The host hooks of the network engine. */
    public static MelveRenDepend getMelveRenDepend() {
        return MELVEREN_DEPEND;
    }
}
