/*
 * Holds the active parameter filter rules and applies them to outgoing requests. parseRules turns
 * a JSON array into rules sorted by actPriority and swaps them in as a new list. rewriteRequest
 * splits the URL into a base and a query map, runs applyRules over that map, and builds a new
 * Request from the edited query if any rule hit. applyRules passes a filter priority along on the
 * request: each hit sets it to the rule's reqPriority, and later rules whose actPriority is below
 * it are skipped. Per-rule hit and timing records go into the request metrics when present.
 */
package net.ixtazo;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.retrofit2.client.Request;

import net.jalvovia.client.RequestTrace;
import app.net.boe.QueryBuilder;
import app.net.intercept.url.UrlHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuleManager {
    /**
     * Volatile so that double-checked locking in getInstance never publishes a half-built
     * instance.
     */
    public static volatile RuleManager instance;

    /**
     * While false, rewriteRequest returns null and setConfig ignores its input.
     */
    public volatile boolean enabled;
    /**
     * parseRules replaces this reference with a new list instead of mutating it, so a loop already
     * iterating the old list is unaffected.
     */
    public volatile List<UrlRule> rules;
    public List<String> allowedPaths;
    /**
     * The last config parsed without error, used to skip re-parsing identical input.
     */
    public volatile String lastJson;

    public static RuleManager getInstance() {
        if (instance == null) {
            synchronized (RuleManager.class) {
                if (instance == null) {
                    instance = new RuleManager();
                }
            }
        }
        return instance;
    }

    public class PriorityComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            UrlRule rule1 = (UrlRule) o1;
            UrlRule rule2 = (UrlRule) o2;
            // Ascending order, e.g. actPriority 5 before 10; Collections.sort is stable, so equal
            // priorities keep their config order.
            return rule1.actPriority - rule2.actPriority;
        }
    }

    public RuleManager() {
        rules = new CopyOnWriteArrayList<UrlRule>();
        allowedPaths = new CopyOnWriteArrayList<String>();
    }

    public final boolean applyRules(Request request, Map<String, List<String>> queryMap) {
        ArrayList<HitRecord> recordList = new ArrayList<HitRecord>();
        // Reset to 0, so any rule with actPriority 0 or more can run first.
        request.setQueryFilterPriority(0);

        boolean hit = false;
        for (UrlRule rule : rules) {
            HitRecord record = new HitRecord();
            record.startMillis = SystemClock.uptimeMillis();
            // matches() runs, and may edit queryMap, only when the current priority is not above
            // actPriority. E.g. rules with actPriority 1, 2 and 5, where the first hits with
            // reqPriority 3: the second is skipped (3 > 2) and the third still runs (3 <= 5).
            record.hit = request.getQueryFilterPriority() <= rule.actPriority && rule.matches(request, queryMap);
            if (record.hit) {
                hit = true;
                // A reqPriority of Integer.MAX_VALUE, configured as -1, blocks every later rule.
                request.setQueryFilterPriority(rule.reqPriority);
            }
            record.priority = rule.actPriority;
            record.endMillis = SystemClock.uptimeMillis();
            recordList.add(record);
        }

        if (request.getMetrics() != null) {
            RequestTrace trace = request.getMetrics();
            JSONArray actInfo = new JSONArray();
            for (HitRecord record : recordList) {
                try {
                    JSONObject recordJson = new JSONObject();
                    recordJson.put("hit", record.hit);
                    recordJson.put("priority", record.priority);
                    long consumeMillis = -1;
                    // consume stays -1 unless both timestamps were set and are in order.
                    if (record.startMillis >= 0 && record.endMillis >= 0 && record.startMillis <= record.endMillis) {
                        consumeMillis = record.endMillis - record.startMillis;
                    }
                    recordJson.put("consume", consumeMillis);

                    actInfo.put(recordJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            trace.actionInfo = actInfo;
        }

        return hit;
    }

    public Request rewriteRequest(Request request) {
        // Every early exit returns null, meaning the request is left as it is.
        if (!enabled) {
            return null;
        }

        final String url = request.getUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            Map<String, List<String>> queryMap = new LinkedHashMap<String, List<String>>();
            // splitUrl fills queryMap; the new URL starts from first + second of its result, and
            // the surviving parameters are added after that.
            Pair<String, String> baseAndQuery = UrlHelper.splitUrl(url, queryMap);

            // With no query parameters there is nothing to filter.
            if (queryMap.isEmpty()) {
                return null;
            }

            if (!applyRules(request, queryMap)) {
                return null;
            }

            // 重构 URL
            QueryBuilder queryBuilder = new QueryBuilder(baseAndQuery.first + baseAndQuery.second);
            if (!queryMap.isEmpty()) {
                for (Map.Entry<String, List<String>> item : queryMap.entrySet()) {
                    if (item != null && item.getKey() != null) {
                        List<String> valueList = item.getValue();
                        // A key with a null or empty value list is dropped from the rebuilt URL.
                        if (valueList == null || valueList.isEmpty()) {
                            continue;
                        }
                        for (String value : valueList) {
                            queryBuilder.addParam(item.getKey(), value);
                        }
                    }
                }
            }

            // 替换原有 URL
            Request.Builder builder = request.newBuilder();
            // Only the URL is replaced; everything else comes from the original request's builder.
            builder.url = queryBuilder.build();
            return builder.build();
        } catch (Throwable ignored) {
        }

        // Any exception also yields null, the same as no change.
        return null;
    }

    public void setConfig(String json) {
        if (!enabled) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(json)) {
                parseRules(json);
            }
        } catch (Throwable ignored) {
        }
    }

    // synchronized，防止并发操作同一变量
    public final synchronized void parseRules(String json) throws JSONException {
        // An identical config is skipped, so the rules keep their state.
        if (!TextUtils.isEmpty(lastJson) && lastJson.equals(json)) {
            // 规则没有更新
            return;
        }

        // Rules are built in a local list first; a JSONException thrown part-way leaves both rules
        // and lastJson unchanged.
        ArrayList<UrlRule> tmpList = new ArrayList<UrlRule>();
        JSONArray rulesJson = new JSONArray(json);
        for (int i = 0, len = rulesJson.length(); i < len; ++i) {
            final JSONObject ruleJson = rulesJson.getJSONObject(i);
            parseRule(ruleJson, tmpList);
        }
        Collections.sort(tmpList, new PriorityComparator());

        // A fresh list is assigned, not the old one mutated, so concurrent readers of applyRules
        // see either all old rules or all new ones.
        rules = new CopyOnWriteArrayList<UrlRule>(tmpList);
        lastJson = json;
    }

    /**
     * 解析单条规则
     *
     * @param ruleJson 指定 JSON 格式规则
     */
    public final void parseRule(JSONObject ruleJson, ArrayList<UrlRule> dstRuleList) throws JSONException {
        // action, act_priority and param are required; a missing one throws, which aborts the
        // whole config in parseRules.
        final String action = ruleJson.getString("action");
        final int actPriority = ruleJson.getInt("act_priority");
        // A negative act_priority drops just this rule.
        if (actPriority < 0) {
            return;
        }
        final JSONObject param = ruleJson.getJSONObject("param");
        // set_req_priority defaults to act_priority; -1 becomes Integer.MAX_VALUE, so a hit stops
        // every later rule.
        int reqPriority = ruleJson.optInt("set_req_priority", actPriority);
        if (reqPriority == -1) {
            reqPriority = Integer.MAX_VALUE;
        }

        UrlRule ruleToAdd = null;
        // Only "rm" builds a rule; any other action is skipped without error.
        if (action.equals("rm")) {
            FilterRule rule = new FilterRule(actPriority);
            rule.addNonEmptyStrings(param.optJSONArray("host_group"), rule.hostGroup);
            rule.addNonEmptyStrings(param.optJSONArray("equal_group"), rule.equalGroup);
            rule.addNonEmptyStrings(param.optJSONArray("prefix_group"), rule.prefixGroup);
            JSONArray patternArray = param.optJSONArray("pattern_group");
            Set<Pattern> patternSet = rule.patternGroup;
            if (patternArray != null && patternSet != null) {
                try {
                    for (int i = 0; i < patternArray.length(); ++i) {
                        String patternStr = patternArray.getString(i);
                        if (!TextUtils.isEmpty(patternStr)) {
                            // 无效的正则表达式直接忽略
                            try {
                                // Patterns compile case-insensitive, so "/API/.*" also matches
                                // "/api/feed".
                                patternSet.add(Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE));
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                } catch (JSONException ignored) {
                }
            }

            rule.addNonEmptyToList(param.optJSONArray("keep_list"), rule.keepParams);
            rule.addNonEmptyToList(param.optJSONArray("remove_list"), rule.removeParams);

            // Still added to the list, so it shows in the hit records as a rule that never hits.
            if (!rule.keepParams.isEmpty() && !rule.removeParams.isEmpty()) {
                // 保留参数与删除参数同时配置时，禁用该规则，所有参数操作均无效
                rule.disabled = true;
            }
            rule.reqPriority = reqPriority;

            ruleToAdd = rule;
        }

        if (ruleToAdd != null) {
            dstRuleList.add(ruleToAdd);
        }
    }

    public void setAllowedPaths(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        // Cleared only after the empty check; if the JSON fails part-way, the entries read so far
        // remain.
        allowedPaths.clear();

        try {
            JSONArray dataJson = new JSONArray(json);
            for (int i = 0, len = dataJson.length(); i < len; ++i) {
                String path = dataJson.getString(i);
                allowedPaths.add(path);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
