// Stand-in for the maker's AppLog event-reporting SDK (com.ss.android.common.lib, not served by
// any registry): each event is written to the log and handed to AppLog, which uploads it.
package com.ss.android.common.lib;

import android.os.Bundle;
import android.util.Log;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppLogNewUtils {

    private static final String TAG = "AppLogNewUtils";

    private AppLogNewUtils() {
    }

    public static void onEventV3(String event, JSONObject params) {
        if (event == null || event.isEmpty()) {
            return;
        }
        JSONObject copy = copyJson(params);
        Log.d(TAG, event + " " + copy);
        com.ss.android.common.applog.AppLog.onEventV3(event, copy);
    }

    /** Reports a Bundle's entries as the event's parameters. */
    public static void onEventV3Bundle(String event, Bundle params) {
        JSONObject json = new JSONObject();
        if (params != null) {
            for (String key : params.keySet()) {
                try {
                    json.put(key, JSONObject.wrap(params.get(key)));
                } catch (JSONException e) {
                    Log.w(TAG, "onEventV3Bundle: skip " + key, e);
                }
            }
        }
        onEventV3(event, json);
    }

    /** A shallow copy of {@code source}; an empty object for null. */
    public static JSONObject copyJson(JSONObject source) {
        JSONObject copy = new JSONObject();
        if (source == null) {
            return copy;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                copy.put(key, source.opt(key));
            } catch (JSONException e) {
                Log.w(TAG, "copyJson: skip " + key, e);
            }
        }
        return copy;
    }
}
