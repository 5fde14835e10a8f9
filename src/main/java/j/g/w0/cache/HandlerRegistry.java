/*
 * Keeps one lazily created, process-wide registry whose concurrent map stores PendingRequest
 * objects by string key; getInstance is synchronized, so concurrent first calls share one
 * instance.
 */
package j.g.w0.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HandlerRegistry {
    public static HandlerRegistry instance;
    public Map<String, PendingRequest> handlers = new ConcurrentHashMap<>();


    // Singleton instance of the class
    public static synchronized HandlerRegistry getInstance() {
        if (instance == null) {
            instance = new HandlerRegistry();
        }
        return instance;
    }
}
