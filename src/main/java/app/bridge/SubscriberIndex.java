/*
 * Implementations fill the given maps with subscriber classes and their method registries.
 */
package app.bridge;

import java.util.Map;

public interface SubscriberIndex {
    void getSubscriberClassMap(Map<String, Class<?>> map);

    void getSubscriberInfoMap(Map<Class<?>, MethodRegistry> map, String name);
}
