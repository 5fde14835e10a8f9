package app.event;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A packed batch of events as it was sent: its JSON body and the response code of the upload.
 */
public class PackEvent extends BaseEvent {
    /**
     * The JSON of the batch.
     */
    public String json;

    /**
     * The upload's response code; negative or 0 when no response came.
     */
    public int statusCode;

    /**
     * The bytes sent: the UTF-8 JSON; null until build.
     */
    public byte[] body;

    /**
     * Key id and secret of an encrypted body; null when the body is sent as it is.
     */
    public String keyId;
    public String keySecret;

    /**
     * The event ids of the packed records per type, as given to build.
     */
    public long[] eventIds;

    private JSONObject pack;

    /**
     * Packs the header and the records into one upload body. events holds the v1 events, the v3
     * events and the log_data records, in that order; a null slot or array is left out, as are
     * the other null arguments. The counts per type go under the JSON_PARAM_*_COUNT keys that
     * EventLogger.sendBatch reads back.
     */
    public void build(JSONObject header, JSONArray launches, JSONArray terminates, JSONArray pages,
                      JSONArray[] events, long[] ids, JSONArray itemImpressions) throws JSONException {
        JSONObject pack = new JSONObject();
        pack.put("magic_tag", "ss_app_log");
        if (header != null) {
            pack.put("header", header);
        }
        pack.put("time_sync", System.currentTimeMillis());
        putArray(pack, "launch", launches, "JSON_PARAM_LAUNCH_COUNT");
        putArray(pack, "terminate", terminates, "JSON_PARAM_TERMINATE_COUNT");
        putArray(pack, "page", pages, null);
        if (events != null) {
            putArray(pack, "event", events.length > 0 ? events[0] : null, "JSON_PARAM_EVENT_V1_COUNT");
            putArray(pack, "event_v3", events.length > 1 ? events[1] : null, "JSON_PARAM_EVENT_V3_COUNT");
            putArray(pack, "log_data", events.length > 2 ? events[2] : null, "JSON_PARAM_MISC_COUNT");
        }
        putArray(pack, "item_impression", itemImpressions, "JSON_PARAM_IMPRESSION_COUNT");
        this.eventIds = ids;
        this.pack = pack;
        setTime(0L);
        this.json = pack.toString();
        this.body = json.getBytes(StandardCharsets.UTF_8);
    }

    private static void putArray(JSONObject pack, String key, JSONArray array, String countKey) throws JSONException {
        if (array != null && array.length() > 0) {
            pack.put(key, array);
            if (countKey != null) {
                pack.put(countKey, new JSONArray().put((long) array.length()));
            }
        }
    }

    /**
     * Drops the JSON tree kept from build; json and body stay.
     */
    public void release() {
        pack = null;
    }

    @Override
    public String getType() {
        return "pack";
    }

    @Override
    protected void writeFields(JSONObject json) throws JSONException {
        json.put("data", this.json);
        json.put("status_code", statusCode);
    }

    @Override
    protected void readFields(JSONObject json) {
        this.json = json.optString("data", null);
        this.statusCode = json.optInt("status_code");
        this.body = this.json != null ? this.json.getBytes(StandardCharsets.UTF_8) : null;
    }
}
