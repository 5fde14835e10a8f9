/*
 * Decides whether a log event is kept and strips parameters from its extras. It uses an event name
 * set and a per-event parameter map, and each subclass gives them meaning through isBlockedEvent
 * and isBlockedParam. The configuration comes from a JSON object via createFromJson, which also
 * overwrites the SharedPreferences file sp_filter_name, or from that file via createFromPrefs.
 * Both factories pick the blacklist subclass when is_block is above 0 and the whitelist subclass
 * otherwise, and return null when there is nothing to build from or when something throws. filter
 * is final, so both subclasses share the same order of checks.
 */
package app.log.encrypt.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日志过滤
 *
 */
public abstract class EventFilter {

    /**
     * Event names; a null or empty set turns filtering off entirely, including the parameter map.
     */
    public HashSet<String> set;

    /**
     * Maps an event name to parameter names; it is consulted only for events that have already
     * passed isBlockedEvent.
     */
    public HashMap<String, HashSet<String>> map;

    public EventFilter(HashSet<String> set, HashMap<String, HashSet<String>> map) {
        this.set = set;
        this.map = map;
    }

    /**
     * True means the event is dropped; filter calls this only when set is non-empty.
     */
    public abstract boolean isBlockedEvent(String event);

    /**
     * Receives the parameter set for the current event, not the field set; true removes that key
     * from the extras.
     */
    public abstract boolean isBlockedParam(HashSet<String> set, String param);

    /**
     * Returns true to keep the event and false to drop it, and may remove keys from extra in
     * place. Example with a blacklist, set {a} and map {b: {x}}: event a returns false, and event
     * b returns true and loses key x from extra. An empty event name is always dropped, even with
     * no configuration.
     */
    public final boolean filter(String event, JSONObject extra) {
        if (TextUtils.isEmpty(event)) {
            return false;
        }
        // 无配置，不需要过滤
        if (set == null || set.size() <= 0) {
            return true;
        }
        // 过滤事件本身
        if (isBlockedEvent(event)) {
            return false;
        }
        // event过滤参数
        if (extra != null && null != map && map.size() > 0 && map.containsKey(event)) {
            HashSet<String> paramSet = map.get(event);
            if (paramSet != null && paramSet.size() > 0) {
                // Keys are removed through the iterator of extra's keys, so the caller's object is
                // changed; if remove fails, the error is swallowed and the key stays.
                Iterator<String> it = extra.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    if (isBlockedParam(paramSet, key)) {
                        try {
                            it.remove();
                        } catch (Throwable e) {
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * 从本地存储创建过滤器
     */
    public static final EventFilter createFromPrefs(Context context) {
        // Rebuilds the filter from sp_filter_name. is_block selects the subclass, the string set
        // under events fills set, and every other non-empty key is read as an event name with its
        // parameter set. An empty file returns null, a value that is not a set is skipped, and any
        // other throwable, such as from a null context, also returns null.
        try {
            SharedPreferences prefs = context.getSharedPreferences("sp_filter_name", Context.MODE_PRIVATE);
            // 0：白名单，1：黑名单
            int flag = 0;
            HashSet<String> set = new HashSet<String>();
            HashMap<String, HashSet<String>> map = new HashMap<String, HashSet<String>>();
            {
                Map<String, ?> info = null;
                try {
                    info = prefs.getAll();
                } catch (Throwable e) {
                }
                if (info == null || info.size() <= 0) {
                    return null;
                }
                Iterator<? extends Map.Entry<String, ?>> iterator = info.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, ?> entry = iterator.next();
                    if (entry == null) {
                        continue;
                    }
                    String key = entry.getKey();
                    // is_block and events are reserved keys, so they are never read as event names
                    // that carry a parameter list.
                    if ("is_block".equals(key)) {
                        // 无key不能生成过滤器，没有event和param可以生成过滤器
                        flag = prefs.getInt("is_block", 0);
                        continue;
                    }
                    // 事件表
                    if ("events".equals(key)) {
                        Set<String> eventSet = null;
                        try {
                            eventSet = (Set<String>) entry.getValue();
                        } catch (Throwable e) {
                        }
                        if (eventSet != null && eventSet.size() > 0) {
                            set.addAll(eventSet);
                        }
                        continue;
                    }
                    // 特殊事件参数表
                    if (!TextUtils.isEmpty(key)) {
                        HashSet<String> paramSet = new HashSet<String>();
                        Set<String> paramSet2 = null;
                        try {
                            paramSet2 = (Set<String>) entry.getValue();
                        } catch (Throwable e) {
                        }
                        if (paramSet2 != null && paramSet2.size() > 0) {
                            paramSet.addAll(paramSet2);
                        }
                        // Keys whose set is empty or unreadable are left out of map, in the same
                        // way that createFromJson never writes empty sets.
                        if (paramSet.size() > 0) {
                            map.put(key, paramSet);
                        }
                    }
                }
                // A stored value above 0 means blacklist; 0, a missing key and negative values
                // give a whitelist. If there is no events key, set stays empty and the filter
                // passes every event.
                if (flag > 0) {
                    return new BlacklistEventFilter(set, map);
                }
                return new WhitelistEventFilter(set, map);
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * 从json创建，并同步更新库中记录
     */
    public static final EventFilter createFromJson(Context context, JSONObject info) {
        // Clears sp_filter_name and commits before parsing, so a call without event_list, or with
        // an event_list that is not an object, wipes the stored configuration and returns null.
        // Otherwise it reads is_block, the non-empty strings of events and, for each non-empty key
        // of params, that key's non-empty strings. It stores them under the keys createFromPrefs
        // reads and commits once.
        try {
            // 清除旧记录
            SharedPreferences prefs = context.getSharedPreferences("sp_filter_name", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear().commit();
            if (info != null && info.has("event_list")) {
                info = info.optJSONObject("event_list");
                if (info == null) {
                    return null;
                }
                // 0：白名单，1：黑名单
                int flag = info.optInt("is_block", 0);
                // is_block is stored even when events is empty; such a filter passes every event
                // untouched.
                editor.putInt("is_block", flag);
                HashSet<String> set = new HashSet<String>();
                // 过滤事件表
                JSONArray events = info.optJSONArray("events");
                if (events != null && events.length() > 0) {
                    for (int i = 0; i < events.length(); i++) {
                        String event = events.optString(i);
                        if (!TextUtils.isEmpty(event)) {
                            set.add(event);
                        }
                    }
                }
                // Empty sets are not written, so createFromPrefs finds no events key and builds
                // the same empty set.
                if (set.size() > 0) {
                    editor.putStringSet("events", set);
                }
                HashMap<String, HashSet<String>> map = new HashMap<String, HashSet<String>>();
                // 特殊的参数过滤表
                JSONObject paramList = info.optJSONObject("params");
                if (paramList != null) {
                    Iterator<String> keys = paramList.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }
                        HashSet<String> paramSet = new HashSet<String>();
                        JSONArray params = paramList.optJSONArray(key);
                        if (params != null && params.length() > 0) {
                            for (int i = 0; i < params.length(); i++) {
                                String param = params.optString(i);
                                if (TextUtils.isEmpty(param)) {
                                    continue;
                                }
                                paramSet.add(param);
                            }
                        }
                        if (paramSet.size() > 0) {
                            map.put(key, paramSet);
                        }
                    }
                }
                if (map.size() > 0) {
                    Iterator<Map.Entry<String, HashSet<String>>> it = map.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, HashSet<String>> entry = it.next();
                        editor.putStringSet(entry.getKey(), entry.getValue());
                    }
                }
                // The commit is synchronous, so a later createFromPrefs reads this configuration.
                // Example: {"event_list":{"is_block":1,"events":["a"],"params":{"b":["x"]}}} gives
                // a blacklist that drops a and strips x from b.
                editor.commit();
                // 0：白名单，1：黑名单
                if (flag > 0) {
                    return new BlacklistEventFilter(set, map);
                }
                return new WhitelistEventFilter(set, map);
            }
        } catch (Throwable e) {
            // Any throwable, including one from a null context, returns null; by then the clear
            // above may already have been committed.
            return null;
        }
        return null;
    }
}
