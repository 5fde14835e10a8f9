/*
 * Holds one shared static map from string keys to maps of integer values.
 */
package monitor.registry;

import java.util.HashMap;
import java.util.Map;

public final class CounterRegistry {

    public static Map<String, Map<String, Integer>> registry = new HashMap<>();

}
