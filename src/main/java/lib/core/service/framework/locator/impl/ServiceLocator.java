package lib.core.service.framework.locator.impl;

import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the implementation of a service interface. Each service Foo is provided by a generated
 * class Foo__ServiceProxy (an IServiceProxy) next to it; the first lookup creates the instance
 * through that proxy and later lookups return the same one.
 */
public final class ServiceLocator {

    private static final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    /**
     * The implementation of clazz, or null when no proxy for it is present or it gives none.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        Object cached = services.get(clazz);
        if (cached != null) {
            return (T) cached;
        }
        synchronized (clazz) {
            cached = services.get(clazz);
            if (cached != null) {
                return (T) cached;
            }
            T created = createFromProxy(clazz);
            if (created != null) {
                services.put(clazz, created);
            }
            return created;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T createFromProxy(Class<T> clazz) {
        try {
            Class<?> proxyClass = Class.forName(clazz.getName() + "__ServiceProxy", true, clazz.getClassLoader());
            IServiceProxy<T> proxy = (IServiceProxy<T>) proxyClass.getDeclaredConstructor().newInstance();
            T instance = proxy.newInstance();
            return clazz.isInstance(instance) ? instance : null;
        } catch (ReflectiveOperationException | ClassCastException e) {
            return null;
        }
    }
}
