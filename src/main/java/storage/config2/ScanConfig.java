/*
 * Holds scan settings as lists, sets and maps, with helpers that turn JSON arrays and objects into
 * them. Every field except scanPaths starts null, and StorageScanner substitutes built-in defaults
 * for the null ones it reads.
 */
package storage.config2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScanConfig {
    public List<String> scanPaths = new ArrayList<>();
    public List<String> excludePaths;
    public Map<String, Set<String>> dataDirNames;
    public Map<String, Set<String>> webDirNames;
    public Set<String> monitoredNames;
    public Set<String> ignoredNames;
    public Set<String> scanDirNames;
    public Map<String, Set<String>> nestedDirNames;
    public Map<String, List<String>> dirFileRules;


    /**
     * Returns null, not an empty list, for a null or empty array, so callers must check for null.
     * optString gives each element's string form.
     */
    public final ArrayList<String> parseStringList(JSONArray arr) {
        if (arr != null && arr.length() > 0) {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                list.add(arr.optString(i));
            }
            return list;
        }
        return null;
    }

    /**
     * Each key maps to the set of its array's strings, with duplicates collapsing. A key whose
     * value is missing, empty or not an array gets an empty set. For example,
     * {"files":["a","a"],"cache":[]} gives files={a} and cache={}, and an object with no keys
     * gives null.
     */
    public final HashMap<String, Set<String>> parseNameSets(JSONObject dirJson) {
        if (dirJson == null) return null;
        HashMap<String, Set<String>> result = new HashMap<>();
        Iterator<String> keys = dirJson.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONArray arr = dirJson.optJSONArray(key);
            if (arr != null && arr.length() != 0) {
                result.put(key, new HashSet<>(parseStringList(arr)));
            } else {
                result.put(key, new HashSet<>());
            }
        }
        return result.isEmpty() ? null : result;
    }
}
