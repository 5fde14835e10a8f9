/*
 * Callback that adds entries mapping a target class to its binding class into the map it receives.
 */
package json.binding;

import java.util.Map;

public interface JsonMapCollector {
    void collectorBDJsonMap(Map<Class<?>, Class<?>> map);
}
