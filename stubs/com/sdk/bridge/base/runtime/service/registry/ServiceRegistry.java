// Stand-in for the service registry of the maker's bridge runtime
// (com.sdk.bridge.base.runtime.service.registry, not served by any registry): a container's
// services by class, which a BridgeContext can carry as one of its own services.
package com.sdk.bridge.base.runtime.service.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceRegistry {
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    /** Registers service under clazz (replaces an earlier one; null removes it). */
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
