// Stand-in for the call context of the maker's bridge runtime (com.sdk.bridge.core.runtime.context,
// not served by any registry): the services a bridge call can look up by their class.
package com.sdk.bridge.core.runtime.context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BridgeContext {
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    /** Makes service reachable under clazz for this context's calls (replaces an earlier one). */
    public <T> void registerService(Class<T> clazz, T service) {
        if (service == null) {
            services.remove(clazz);
        } else {
            services.put(clazz, service);
        }
    }

    /** The service registered under clazz, or null. */
    public <T> T getService(Class<T> clazz) {
        return clazz.cast(services.get(clazz));
    }
}
