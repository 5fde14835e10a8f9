// Stand-in for the service locator of the maker's Bullet hybrid container (app.sdk.web.bullet here, not
// served by any registry): services by business id and type, falling back to a parent container.
package app.sdk.web.bullet.core.service.registry;

import app.sdk.web.bullet.core.service.log.ServiceContainer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceLocator implements ServiceContainer {
    /** The shared container; users replace the empty one with a ServiceLocator under its lock. */
    public static ServiceContainer instance = new EmptyServiceManager();

    private final ServiceContainer parent;
    private final Map<String, Map<Class<?>, Object>> services = new ConcurrentHashMap<>();

    public ServiceLocator(ServiceContainer parent) {
        this.parent = parent;
    }

    public <T> void registerService(String bid, Class<T> clazz, T service) {
        services.computeIfAbsent(bid, key -> new ConcurrentHashMap<>()).put(clazz, service);
    }

    @Override
    public <T> T getService(String bid, Class<T> clazz) {
        Map<Class<?>, Object> byType = services.get(bid);
        Object service = byType == null ? null : byType.get(clazz);
        if (service != null) {
            return clazz.cast(service);
        }
        return parent == null ? null : parent.getService(bid, clazz);
    }
}
