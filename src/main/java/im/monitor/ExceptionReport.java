package im.monitor;

import com.ss.android.common.lib.AppLogNewUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An IM exception sent as an app log event: a name and string params (e.g. the stack trace).
 */
public class ExceptionReport {
    private String eventName;
    private final JSONObject params = new JSONObject();

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void addParam(String key, String value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            // a null key is not stored
        }
    }

    public void report() {
        AppLogNewUtils.onEventV3(eventName, params);
    }
}
