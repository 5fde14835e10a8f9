package webview.adblock;

import app.net.probe.WebViewLogger;
import app.net.probe.http.HttpResponse2;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Reads the web kernel's settings from the settings server's JSON answer.
 */
public class JsonConfigManager {

    /**
     * Parses a settings HTTP body, decoding the bytes with the platform default charset. The
     * result starts with settings_time when that value parses to a positive int; a missing or
     * non-numeric value is skipped. Every object under data.app is then merged in, with later keys
     * overwriting earlier ones. Any other problem, including data or an app entry not being an
     * object, reports JSON_OUT_FORMAT_ERROR and returns null.
     */
    public static JSONObject parseSettingsResponse(HttpResponse2 response) {
        JSONObject result = new JSONObject();
        try {
            String body = new String(response.body);
            Object data = new JSONObject(body).get("data");
            JSONObject dataObject = (JSONObject) data;
            try {
                int settingsTime = Integer.parseInt(dataObject.getString("settings_time"));
                if (settingsTime > 0) {
                    result.put("settings_time", settingsTime);
                }
            } catch (Throwable ignored) {
                // settings_time is optional
            }
            if (data != null) {
                Object app = ((JSONObject) data).get("app");
                if (app != null && ((JSONObject) app).length() > 0) {
                    Iterator<String> iterator = ((JSONObject) app).keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Example: data
                        // {"settings_time":"5","app":{"x":{"a":1},"y":{"a":2,"b":3}}} gives
                        // {"settings_time":5,"a":2,"b":3}. Without settings_time the result starts
                        // empty, so mergeJson hands back the first app object itself and later
                        // objects are merged into it.
                        result = mergeJson(result, ((JSONObject) app).getJSONObject(key));
                    }
                }
            }
        } catch (Throwable e) {
            EventReporter.reportError(ErrorType.JSON_OUT_FORMAT_ERROR, e.toString());
            result = null;
        }
        return result;
    }

    /**
     * Copies every key of source into target, overwriting, and returns target. If target is empty,
     * source itself is returned, so the caller may end up holding and later changing the source
     * object. A null on either side returns target unchanged. An error midway keeps the keys
     * already copied.
     */
    public static JSONObject mergeJson(JSONObject target, JSONObject source) {
        if (source != null && target != null) {
            try {
                if (target.length() == 0) {
                    return source;
                }
                Iterator<String> iterator = source.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    target.put(key, source.get(key));
                }
            } catch (Throwable e) {
                WebViewLogger.logDebug("JsonConfigManager mergeJson error:" + e.toString());
            }
        }
        return target;
    }
}
