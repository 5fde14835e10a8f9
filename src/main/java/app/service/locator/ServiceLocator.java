/*
 * Keeps one instance per service class, created on first lookup. getService reads the instance
 * map, then, under a lock on the class object, tries a one-shot factory and, failing that, a proxy
 * class named after the service, registering whatever instance it gets. register stores the
 * instance, then runs and drops a callback waiting for that class.
 */
package app.service.locator;

import com.bytedance.news.common.service.manager.IServiceProxy;

import java.util.concurrent.ConcurrentHashMap;

public class ServiceLocator {

    public static final ConcurrentHashMap<Class, Object> instances = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<Class, Factory<?>> factories = new ConcurrentHashMap<>();
    /**
     * Each callback runs at most once, on the next register for its class.
     */
    public static final ConcurrentHashMap<Class, ValueCallback2> callbacks = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clz) {
        T t = (T) instances.get(clz);
        if (t == null) {
            synchronized (clz) {
                //double check
                t = (T) instances.get(clz);
                if (t == null) {
                    Factory<T> factory = (Factory<T>) factories.get(clz);
                    if (factory != null) {
                        t = factory.get();
                        // Removed even when it returned null, so later lookups go straight to the
                        // proxy path.
                        factories.remove(clz);
                        if (t != null) {
                            register(clz, t);
                        }
                    }
                    if (t == null) {
                        String proxyClass = String.format("%s__ServiceProxy", clz.getName());
                        try {
                            Class<?> cls = Class.forName(proxyClass);
                            Object obj = cls.newInstance();
                            if (obj instanceof IServiceProxy) {
                                IServiceProxy proxy = (IServiceProxy) obj;
                                t = (T) proxy.newInstance();
                            } else {
                                t = null;
                            }
                        } catch (Throwable e) {
                            // Any failure loading or building the proxy, such as a missing class,
                            // yields null rather than an exception.
                            t = null;
                        }
                        if (t != null) {
                            register(clz, t);
                        }
                    }
                }
            }
        }

        return t;
    }

    @SuppressWarnings("unchecked")
    public static <T> void register(Class<T> clz, T obj) {
        instances.put(clz, obj);
        ValueCallback2<T> callback = (ValueCallback2<T>) callbacks.get(clz);
        if (callback != null) {
            callback.accept(obj);
            callbacks.remove(clz);
        }
    }

}
