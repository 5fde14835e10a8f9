/*
 * Holds one strategy record for an aid/path pair and converts it to and from JSON. The JSON
 * constructor reads the known fields and keeps a copy of the whole object. toJson writes the
 * current field values back into that object and wraps it under key. Keys it does not know,
 * already in the source JSON, therefore survive a round trip.
 */
package crash.disaster;

import app.util.CommonUtils;
import app.crash.sdk.util.CrashUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per aid/path strategy record, keyed by DisasterManager.buildKey(aid, path).
 */
public class StrategyRecord {

    /**
     * Written to by toJson, so it always reflects the last serialized field values.
     */
    public JSONObject json;

    public String key;

    public String aid;

    public String path;

    public int strategy;

    public long updateTime;

    public int retreatCount;

    public String redirect;

    /**
     * Returns {key: {...}}. An exception mid-way is swallowed and can leave the object empty. A
     * failed date format stores "" as update_time_format. lastCheck is never written out.
     */
    public JSONObject toJson() {

        JSONObject jsonObject = new JSONObject();

        try {
            json.put("aid", aid);
            json.put("path", path);

            json.put("update_time", updateTime);
            try {
                json.put("update_time_format", CrashUtils.getDateFormat().format(new Date(updateTime)));
            } catch (Throwable t) {
                json.put("update_time_format", "");
            }

            json.put("strategy", strategy);

            json.put("alog_strategy", alogStrategy);

            json.put("retreatCount", retreatCount);

            json.put("redirect", redirect);
            jsonObject.put(key, json);
        } catch (Throwable ignored) {
        }
        return jsonObject;
    }

    /**
     * For example, key "k" with strategy 1, alogStrategy 0, retreatCount 2 and lastCheck 0 gives
     * "[k 1 0 2 0]".
     */
    public String toString() {
        StringBuilder msg = CommonUtils.newBuilderWithText("[");
        msg.append(key).append(" ");
        msg.append(strategy).append(" ");
        msg.append(alogStrategy).append(" ");
        msg.append(retreatCount).append(" ");
        msg.append(lastCheck).append("]");
        return msg.toString();
    }

    public long lastCheck;

    public int alogStrategy;

    /**
     * The numeric fields start at zero and redirect at "".
     */
    public StrategyRecord(String aid, String path) {
        this.aid = aid;
        this.path = path;
        this.redirect = "";
        json = new JSONObject();
        key = DisasterManager.buildKey(aid, path);
        try {
            json.put("aid", aid);
            json.put("path", path);
        } catch (Throwable t) {
        }

    }

    /**
     * A null argument throws IllegalArgumentException. Missing keys default to "" or 0 through the
     * opt* getters, and lastCheck is not restored, so it stays 0.
     */
    public StrategyRecord(JSONObject json) throws JSONException {
        if(json == null) {
            throw new IllegalArgumentException("json can't be null");
        }
        aid = json.optString("aid");
        path = json.optString("path");
        strategy = json.optInt("strategy");
        alogStrategy = json.optInt("alog_strategy");
        updateTime = json.optLong("update_time");
        // The return value is unused; updateTime alone is restored.
        json.optString("update_time_format");
        retreatCount = json.optInt("retreatCount");
        redirect = json.optString("redirect");
        // Copying through toString keeps later toJson writes from changing the caller's object.
        this.json = new JSONObject(json.toString());
        key = DisasterManager.buildKey(aid, path);
    }
}
