package app.crash.sdk;

import org.json.JSONObject;

/**
 * Extra values the host adds to every crash report's header.
 */
public final class ActivityCallback {
    public static volatile JSONObject extraHeader;

    private ActivityCallback() {
    }

    /** Makes the extra header ready to be filled. */
    public static synchronized void init() {
        if (extraHeader == null) {
            extraHeader = new JSONObject();
        }
    }
}
