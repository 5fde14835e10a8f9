package sdk.ug.deeplink.core.impl;

import android.net.Uri;

import com.ss.android.common.lib.AppLogNewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports how the app was entered: each launch (from the launcher, a browser link, a push ...)
 * becomes one "launch_log" event carrying its label, the link that opened the app and the entry
 * page that reported it.
 */
public class LaunchLogManager {

    /** The one manager, created on first use. */
    public static class LaunchLogManagerHolder {
        public static final LaunchLogManager instance = new LaunchLogManager();
    }

    /**
     * Sends one launch event. label names the way in (e.g. "enter_launch", "click_browser",
     * "click_push_room"); uri is the opening link, null when there is none; from is the page that
     * saw the launch (e.g. "MainActivity", "SchemeActivity", "Push").
     */
    public void report(String label, Uri uri, String from) {
        JSONObject params = new JSONObject();
        try {
            params.put("gd_label", label != null ? label : "");
            params.put("launch_from", from != null ? from : "");
            if (uri != null) {
                params.put("schema", uri.toString());
            }
        } catch (JSONException ignored) {
            // put only fails for non-finite numbers, which are never passed here
        }
        AppLogNewUtils.onEventV3("launch_log", params);
    }

    /** A launch through an opened link; same event as {@link #report}. */
    public void logLaunch(String label, Uri uri, String from) {
        report(label, uri, from);
    }

    /** A launch from a notification; same event as {@link #report}. */
    public void reportLaunch(String label, Uri uri, String from) {
        report(label, uri, from);
    }
}
