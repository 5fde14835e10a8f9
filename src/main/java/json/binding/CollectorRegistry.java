/*
 * Shared, thread-safe list of collectors. JsonBinder adopts it when its own collector list is
 * empty.
 */
package json.binding;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CollectorRegistry {

    public static final List<JsonMapCollector> sharedCollectors = new CopyOnWriteArrayList<JsonMapCollector>();

    static {
        new ConcurrentHashMap<>();
    }
}
