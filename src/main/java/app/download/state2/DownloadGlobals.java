/*
 * Holds process-wide static values: a log tag, a volatile string whose writes are seen by all
 * threads, and one shared JSON object.
 */
package app.download.state2;

import org.json.JSONObject;

public class DownloadGlobals {
    public static final String TAG = "DownloadGlobals";
    public static volatile String cachedString = "";
    public static final JSONObject cachedJson = new JSONObject();
}
