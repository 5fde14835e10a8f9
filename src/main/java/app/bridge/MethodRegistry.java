/*
 * Maps names to subscriber methods in a concurrent map.
 */
package app.bridge;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MethodRegistry {
    public final Map<String, SubscriberMethod> methods = new ConcurrentHashMap();

    public Collection<SubscriberMethod> getMethods() {
        return this.methods.values();
    }

    /**
     * A repeated name replaces the earlier method. A null name or method makes the map throw, and
     * that exception is printed, so nothing is stored.
     */
    public void addMethod(String name, SubscriberMethod subscriberMethod) {
        try {
            this.methods.put(name, subscriberMethod);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
