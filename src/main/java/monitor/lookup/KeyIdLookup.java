/*
 * Static table of string keys to integer ids, filled once at class load; getId returns null for
 * unknown keys.
 */
package monitor.lookup;

import java.util.HashMap;

public final class KeyIdLookup {

    public static HashMap<String, Integer> idMap;

    static {
        idMap = new HashMap<>();
        idMap.put("xx", 12334);
    }

    public static Integer getId(String key) {
        return idMap.get(key);
    }
}
