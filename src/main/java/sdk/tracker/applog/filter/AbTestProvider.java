package sdk.tracker.applog.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import analytics.sdk.core.filter.SamplingFilter;
import app.report.Reporter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The event name filter pushed by the server: a set of event names, and per event a set of param
 * names. EventWhitelist keeps only what it lists, EventBlacklist drops what it lists. The rule is
 * kept in the "sp_filter_name" preferences, which EventDispatcher reads back at start.
 */
public abstract class AbTestProvider implements SamplingFilter {
    public static final String PREFS_NAME = "sp_filter_name";

    /**
     * Event names the rule applies to as a whole.
     */
    public final HashSet<String> globalEvents;

    /**
     * Per event name, the param names the rule applies to.
     */
    public final HashMap<String, HashSet<String>> eventParams;

    public AbTestProvider(HashSet<String> globalEvents, HashMap<String, HashSet<String>> eventParams) {
        this.globalEvents = globalEvents != null ? globalEvents : new HashSet<String>();
        this.eventParams = eventParams != null ? eventParams : new HashMap<String, HashSet<String>>();
    }

    /**
     * True when the event is listed, as a whole or by one of the param names in its data.
     */
    protected final boolean isListed(String eventName, String data) {
        if (eventName == null) {
            return false;
        }
        if (globalEvents.contains(eventName)) {
            return true;
        }
        HashSet<String> params = eventParams.get(eventName);
        if (params == null || params.isEmpty() || TextUtils.isEmpty(data)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(data);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                if (params.contains(keys.next())) {
                    return true;
                }
            }
        } catch (Exception ignored) {
            // data that is not a JSON object has no params to match
        }
        return false;
    }

    /**
     * Builds the rule from the server's config and stores it for the next start: "is_block" above 0
     * gives a whitelist, otherwise a blacklist; "events" lists whole events, and any other key
     * lists the params of that event. A null or empty config clears the stored rule and returns
     * null (no filtering).
     */
    public static AbTestProvider create(Context context, JSONObject config) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        if (config == null || config.length() == 0) {
            editor.apply();
            return null;
        }
        int type = config.optInt("is_block", 0);
        editor.putInt("is_block", type);
        HashSet<String> global = new HashSet<String>();
        HashMap<String, HashSet<String>> fields = new HashMap<String, HashSet<String>>();
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONArray array = config.optJSONArray(key);
            if (array == null || TextUtils.isEmpty(key)) {
                continue;
            }
            HashSet<String> names = new HashSet<String>();
            for (int i = 0; i < array.length(); i++) {
                String name = array.optString(i);
                if (!TextUtils.isEmpty(name)) {
                    names.add(name);
                }
            }
            if (names.isEmpty()) {
                continue;
            }
            editor.putStringSet(key, (Set<String>) names);
            if ("events".equals(key)) {
                global.addAll(names);
            } else {
                fields.put(key, names);
            }
        }
        editor.apply();
        if (global.isEmpty() && fields.isEmpty()) {
            return null;
        }
        return type > 0 ? new EventWhitelist(global, fields) : new EventBlacklist(global, fields);
    }

    @Override
    public abstract boolean filter(String id, Reporter.EventType eventType, String eventName, String data);
}
