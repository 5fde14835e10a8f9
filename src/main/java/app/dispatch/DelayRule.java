/*
 * Parses a delay rule from the shared URL match groups, a tag map, and either a fixed delay or a
 * random range, then yields a delay through randomDelay. parse fails on a malformed range, and
 * randomDelay prefers the fixed value, then the range, else 0.
 */
package app.dispatch;

import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.utility.Logger;

import app.net.boe.ParamUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DelayRule extends DispatchRule {

    public final Map<String, Set<String>> tagMap = new HashMap<>();
    public int delayMillis;
    public int randomMin;
    public int randomMax;

    @Override
    public boolean parse(JSONObject detail, String defaultService, long defaultTime) {
        parseGroups(detail);
        String tagStr = detail.optString("tag");
        if (!TextUtils.isEmpty(tagStr)) {
            // Each ";"-separated chunk goes to ParamUtils.parseKeyValuePairs with "," and "=" as
            // separators; values for a repeated key merge into one set, so duplicates collapse.
            String[] tags = tagStr.split(";");
            for (String tag : tags) {
                ArrayList<Pair<String, String>> tagPairs = new ArrayList<>();
                if (ParamUtils.parseKeyValuePairs(tag, ",", "=", tagPairs)) {
                    for (Pair<String, String> pair : tagPairs) {
                        Set<String> valueSet = tagMap.get(pair.first);
                        if (valueSet == null) {
                            valueSet = new HashSet<>();
                        }
                        valueSet.add(pair.second);
                        tagMap.put(pair.first, valueSet);
                    }
                }
            }
        }

        delayMillis = detail.optInt("delay");
        JSONArray rs = detail.optJSONArray("random");
        int min = 0;
        int max = 0;
        // The range is read only when no positive fixed delay is given. A JSONException leaves min
        // and max at 0, which the check below rejects, e.g. [100, 300] passes but [300, 100] or
        // [0, 50] fails parse.
        if (delayMillis <= 0 && rs != null) {
            if (rs.length() != 2) {
                return false;
            }
            try {
                min = rs.getInt(0);
                max = rs.getInt(1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (min <= 0 || max <= 0 || min >= max) {
                return false;
            }
        }
        this.randomMin = min;
        this.randomMax = max;

        Logger.debug();

        return true;
    }

    public final int randomDelay() {
        if (delayMillis > 0) {
            return delayMillis;
        }

        if (randomMin < randomMax) {
            Random random = new Random();
            // The guard above keeps the bound positive; the result lies in [randomMin, randomMax),
            // e.g. range 100..300 yields 100 to 299.
            return random.nextInt(randomMax - randomMin) + randomMin;
        }

        return 0;
    }
}
