package app.dispatch;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import app.net.boe.ParamUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the dispatch part of the network config: the URL rules (traffic control and dispatch),
 * the delay rules and the host replace map, parsed from the config JSON it is given.
 */
public class TncConfigManager {
    /** Set once the stored config has been read in this process. */
    public static final AtomicBoolean configLoaded = new AtomicBoolean(false);
    private static volatile TncConfigManager instance;

    /** Whether the rule chain is applied; taken from dispatch_enable (default on). */
    public final AtomicBoolean enabled = new AtomicBoolean(true);
    /** Held for reading while the rules are walked, for writing while they are replaced. */
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /** URL rules in ascending priority. */
    public final List<ActionRule> rules = new CopyOnWriteArrayList<>();
    /** Delay rules in ascending priority. */
    public final List<DelayRule> delayRules = new CopyOnWriteArrayList<>();
    /** host -> replacement host. */
    public final ConcurrentMap<String, String> hostMap = new ConcurrentHashMap<>();
    /** The same map, under the name the config handler fills it by. */
    public final ConcurrentMap<String, String> hostReplaceMap = hostMap;

    public volatile JSONObject config;
    public volatile int source;
    public volatile String etag;
    public volatile String abTest;
    public volatile long updateTime;

    public static TncConfigManager getInstance() {
        if (instance == null) {
            synchronized (TncConfigManager.class) {
                if (instance == null) {
                    instance = new TncConfigManager();
                }
            }
        }
        return instance;
    }

    public void onConfigChanged(JSONObject json, int source, String etag, String abTest, long updateTime) {
        updateConfig(json, source, etag, abTest, updateTime);
    }

    /**
     * Reads "tnc_config" (or the object itself when it has none): dispatch_enable (0 turns the
     * rules off) and the dispatch_actions array. Each action has rule_id, action ("tc", "dispatch"
     * or "delay"), act_priority, set_req_priority (the limit; negative for none), param (the rule
     * detail), service_name, start_time/end_time, rate_start, rate_duration and methods. Rules
     * that do not parse are skipped. A null json leaves everything as it is.
     */
    public void updateConfig(JSONObject json, int source, String etag, String abTest, long updateTime) {
        if (json == null) {
            return;
        }

        JSONObject data = json.optJSONObject("tnc_config");
        if (data == null) {
            data = json;
        }

        List<ActionRule> actions = new ArrayList<>();
        List<DelayRule> delays = new ArrayList<>();
        JSONArray items = data.optJSONArray("dispatch_actions");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item == null) {
                    continue;
                }

                String pattern = item.optString("action");
                JSONObject detail = item.optJSONObject("param");
                if (TextUtils.isEmpty(pattern) || detail == null) {
                    continue;
                }

                List<String> methods = new ArrayList<>();
                JSONArray methodArray = item.optJSONArray("methods");
                if (methodArray != null) {
                    for (int j = 0; j < methodArray.length(); j++) {
                        String method = methodArray.optString(j);
                        if (!TextUtils.isEmpty(method)) {
                            methods.add(method);
                        }
                    }
                }

                DispatchRule rule = DispatchRule.create(pattern, detail, item.optInt("act_priority"),
                        item.optLong("start_time"), item.optLong("end_time"), item.optLong("rate_start"),
                        item.optString("service_name"), item.optLong("rate_duration"), methods,
                        item.optInt("set_req_priority", -1));
                if (rule == null) {
                    continue;
                }

                rule.ruleId = item.optLong("rule_id");
                if (rule instanceof ActionRule) {
                    actions.add((ActionRule) rule);
                } else if (rule instanceof DelayRule) {
                    delays.add((DelayRule) rule);
                }
            }
        }

        Comparator<DispatchRule> byPriority = (a, b) -> Integer.compare(a.priority, b.priority);
        Collections.sort(actions, byPriority);
        Collections.sort(delays, byPriority);

        lock.writeLock().lock();
        try {
            enabled.set(data.optInt("dispatch_enable", 1) != 0);
            rules.clear();
            rules.addAll(actions);
            delayRules.clear();
            delayRules.addAll(delays);
            this.config = json;
            this.source = source;
            this.etag = etag;
            this.abTest = abTest;
            this.updateTime = updateTime;
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * The delay in ms of the first active delay rule that matches the url and whose tags all
     * appear in tagKey ("k=v,k2=v2"); 0 when none matches.
     */
    public int getDelayTime(String url, String tagKey) {
        if (TextUtils.isEmpty(url) || delayRules.isEmpty()) {
            return 0;
        }

        List<Pair<String, String>> tags = new ArrayList<>();
        if (!TextUtils.isEmpty(tagKey)) {
            ParamUtils.parseKeyValuePairs(tagKey, ",", "=", tags);
        }

        Uri uri = Uri.parse(url);
        for (DelayRule rule : delayRules) {
            if (!rule.isInTimeWindow() || !rule.matches2(uri) || !tagsMatch(rule, tags)) {
                continue;
            }
            return rule.randomDelay();
        }
        return 0;
    }

    private static boolean tagsMatch(DelayRule rule, List<Pair<String, String>> tags) {
        for (java.util.Map.Entry<String, Set<String>> entry : rule.tagMap.entrySet()) {
            boolean found = false;
            for (Pair<String, String> tag : tags) {
                if (entry.getKey().equals(tag.first) && entry.getValue().contains(tag.second)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
}
