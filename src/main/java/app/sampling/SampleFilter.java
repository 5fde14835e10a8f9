/*
 * Decides sampling for analytics events: filter parses the event's JSON data, and matchRules walks
 * rules in order to the first rule whose name list, key sets or value maps fit the event. That
 * rule's matches(id) is the result, and a true result is also logged through EventLogger with
 * f_sampling.
 */
package app.sampling;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.sdk.core.filter.SamplingFilter;
import app.report.Reporter.EventType;
import app.report.Reporter.ErrorCodes;
import app.tracker.EventLogger;

public class SampleFilter implements SamplingFilter {

    public int mode;

    /**
     * Checked in list order; because the first applicable rule decides, an earlier rule shadows
     * later ones for the same event.
     */
    public List<SamplingRule> rules = new ArrayList<>();

    @Override
    public boolean filter(String id, EventType eventType, String eventName, String data) {
        // Only event_v3 and log_data events are sampled; every other type returns false without
        // parsing data.
        if (!EventType.event_v3.equals(eventType) && !EventType.log_data.equals(eventType))
            return false;
        JSONObject json = null;
        // Empty or malformed data leaves json null, so only rules that list the event name can
        // apply.
        try {
            if (!TextUtils.isEmpty(data))
                json = new JSONObject(data);
        } catch (JSONException ignored) {
        }
        boolean matched = matchRules(id, eventName, json);
        if (matched) {
            EventLogger.send(eventType, ErrorCodes.f_sampling);
        }
        return matched;
    }

    // A rule applies when it lists the event name, or when the event data carries all keys of one
    // of its key sets, or all key/value pairs of one of its value maps; the first such rule decides.
    public boolean matchRules(String id, String eventName, JSONObject json) {
        for (SamplingRule rule : rules) {
            // With an empty event name every rule is skipped and the result is false.
            if (TextUtils.isEmpty(eventName))
                continue;
            boolean matched = false;
            if (rule.names != null && rule.names.contains(eventName)) {
                matched = true;
            } else if (json != null) {
                // Collects the top-level keys of the data so key sets and value maps can be
                // checked with containsAll.
                Set<String> keys = new HashSet<>();
                Iterator<String> keyIterator = json.keys();
                while (keyIterator.hasNext())
                    keys.add(keyIterator.next());

                if (rule.keySets != null && rule.keySets.containsKey(eventName)) {
                    List<Set<String>> keySetList = rule.keySets.get(eventName);
                    if (keySetList != null && !keySetList.isEmpty()) {
                        for (Set<String> keySet : keySetList) {
                            // Null or empty key sets are skipped, since containsAll of an empty
                            // set would match any data.
                            if (keySet != null && !keySet.isEmpty() && keys.containsAll(keySet)) {
                                matched = true;
                                break;
                            }
                        }
                    }
                }

                if (!matched && rule.valueMaps != null && rule.valueMaps.containsKey(eventName)) {
                    List<Map<String, Object>> valueMapList = rule.valueMaps.get(eventName);
                    if (valueMapList != null && !valueMapList.isEmpty()) {
                        for (Map<String, Object> valueMap : valueMapList) {
                            if (valueMap == null || valueMap.isEmpty() || !keys.containsAll(valueMap.keySet()))
                                continue;
                            boolean allEqual = true;
                            for (Map.Entry<String, Object> entry : valueMap.entrySet()) {
                                String key = entry.getKey();
                                Object value = entry.getValue();
                                // Values are compared with equals, so types must agree: an Integer
                                // 5 in the map does not equal a Long 5 from the JSON; null values
                                // or empty keys never match.
                                if (TextUtils.isEmpty(key) || value == null || !value.equals(json.opt(key))) {
                                    allEqual = false;
                                    break;
                                }
                            }
                            if (allEqual) {
                                matched = true;
                                break;
                            }
                        }
                    }
                }
            }
            // The matched rule's verdict is final even when false; later rules are not tried.
            if (matched)
                return rule.matches(id);
        }
        return false;
    }
}
