/*
 * Shared base for URL rules: a factory builds the subclass named by a pattern string, copies
 * scheduling fields onto it and keeps it only if its parse succeeds. Rules share six match lists,
 * filled from JSON arrays by parseGroups and tested against a URI by matches2, plus a time window
 * check on startTime and endTime.
 */
package app.dispatch;

import android.net.Uri;
import android.text.TextUtils;

import app.net.intercept.url.UrlHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class DispatchRule {

    public enum DispatchResult {
        DISPATCH_NONE,
        DISPATCH_HIT,
        DISPATCH_DROP,
        DISPATCH_DELAY
    }


    /**
     * Maps "tc", "dispatch" and "delay" to the three rule types; any other pattern, or a parse
     * that returns false, yields null. A negative count becomes Integer.MAX_VALUE, and service and
     * rateDuration reach only parse as its defaults.
     */
    public static DispatchRule create(String pattern, JSONObject detail, int priority, long timeStart, long timeEnd, long rateStart, String service, long rateDuration, List<String> tags, int count) {
        DispatchRule rule = null;
        if (pattern.equals("tc")) {
            rule = new TrafficControlRule();
        }

        if (pattern.equals("dispatch")) {
            rule = new StrategyDispatchRule();
        }

        if (pattern.equals("delay")) {
            rule = new DelayRule();
        }

        if (rule == null) {
            return null;
        }

        rule.priority = priority;
        rule.startTime = timeStart;
        rule.endTime = timeEnd;
        rule.expireTime = rateStart;
        rule.extraValues = tags;
        if (count < 0) {
            rule.limit = Integer.MAX_VALUE;
        } else {
            rule.limit = count;
        }

        boolean result = rule.parse(detail, service, rateDuration);
        if (result) {
            return rule;
        }
        return null;
    }

    public abstract boolean parse(JSONObject detail, String defaultService, long defaultTime);

    public final boolean isInTimeWindow() {
        // Both bounds 0 means the window is open at all times; either bound -1 disables the rule;
        // otherwise both ends are exclusive, e.g. start 1000 and end 2000 accept only times 1001
        // to 1999.
        if (startTime == 0 && endTime == 0) {
            return true;
        }

        if (startTime == -1 || endTime == -1) {
            return false;
        }

        long current = System.currentTimeMillis();
        if (current <= startTime || current >= endTime) {
            return false;
        }
        return true;
    }

    /**
     * The host must match one hostGroup entry via UrlHelper.matchesHost, or hostGroup must be
     * empty; then any hit among path equality, prefix, substring, full regex on the path, or full
     * regex on the whole URI string returns true, e.g. prefixGroup ["/api"] matches path
     * "/api/v1". If all those lists are empty, a host match alone still returns false.
     */
    public boolean matches2(Uri uri) {
        boolean result = false;
        if (!hostGroup.isEmpty()) {
            for (String item : hostGroup) {
                if (UrlHelper.matchesHost(uri.getHost(), item)) {
                    result = true;
                    break;
                }
            }
        } else {
            result = true;
        }
        if (!result) {
            return false;
        }
        String path = uri.getPath();
        // A URI without a path skips the path lists and can match only through urlGroup.
        if (path != null) {
            if (!equalGroup.isEmpty()) {
                for (String item : equalGroup) {
                    if (path.equals(item)) {
                        return true;
                    }
                }
            }
            if (!prefixGroup.isEmpty()) {
                for (String item : prefixGroup) {
                    if (path.startsWith(item)) {
                        return true;
                    }
                }
            }
            if (!containGroup.isEmpty()) {
                for (String item : containGroup) {
                    if (path.contains(item)) {
                        return true;
                    }
                }
            }
            if (!patternGroup.isEmpty()) {
                for (String item : patternGroup) {
                    if (path.matches(item)) {
                        return true;
                    }
                }
            }
        }
        if (!urlGroup.isEmpty()) {
            for (String item : urlGroup) {
                if (uri.toString().matches(item)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Appends the non-empty strings of the named array; a missing key adds nothing, and calling it
     * twice duplicates entries.
     */
    public final void parseGroup(JSONObject detail, String groupName, List<String> values) {
        JSONArray items = detail.optJSONArray(groupName);
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                String value = items.optString(i);
                if (!TextUtils.isEmpty(value)) {
                    values.add(value);
                }
            }
        }
    }

    public void parseGroups(JSONObject detail) {
        parseGroup(detail, "host_group", hostGroup);
        parseGroup(detail, "equal_group", equalGroup);
        parseGroup(detail, "prefixes_group", prefixGroup);
        parseGroup(detail, "contain_group", containGroup);
        parseGroup(detail, "pattern_group", patternGroup);
        parseGroup(detail, "url_group", urlGroup);
    }

    public long expireTime;

    public long ruleId;

    public long startTime;
    public long endTime;

    public int limit;
    public int priority;

    public String serviceName;

    public List<String> hostGroup = new ArrayList<>();
    public List<String> equalGroup = new ArrayList<>();
    public List<String> prefixGroup = new ArrayList<>();
    public List<String> containGroup = new ArrayList<>();
    public List<String> patternGroup = new ArrayList<>();
    public List<String> urlGroup = new ArrayList<>();

    public List<String> extraValues = new ArrayList<>();

}
