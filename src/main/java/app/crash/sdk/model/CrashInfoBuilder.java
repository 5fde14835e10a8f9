package app.crash.sdk.model;

import java.util.Map;

import org.json.JSONObject;

import app.crash.sdk.util.CrashUtils;
import com.bytedance.crash.entity.Header;

/**
 * The JSON of one crash report under construction: its header, device id and tags.
 */
public class CrashInfoBuilder {
    public final JSONObject json;

    public CrashInfoBuilder() {
        this(new JSONObject());
    }

    public CrashInfoBuilder(JSONObject json) {
        this.json = json;
    }

    public void setHeader(Header header) {
        setHeader(header.getJson());
    }

    public void setHeader(JSONObject header) {
        CrashUtils.putJson(json, "header", header);
    }

    public void setDeviceId(String deviceId) {
        CrashUtils.putJson(json, "device_id", deviceId);
    }

    /** The host's tags, sent as the report's filters. */
    public void setTagMap(Map<String, String> tags) {
        CrashUtils.putJson(json, "filters", tags == null ? null : new JSONObject(tags));
    }
}
