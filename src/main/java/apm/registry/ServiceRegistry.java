/*
 * Keeps one instance per class key, built lazily from registered factories. getInstance reads the
 * instance map without locking. On a miss it takes the class lock, runs the key's factory once and
 * removes it, then stores a non-null result and passes it to a one-shot callback.
 */
package apm.registry;

import java.util.concurrent.ConcurrentHashMap;

public class ServiceRegistry {

    public static final ConcurrentHashMap<Class, Object> instances = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<Class, Factory<?>> factories = new ConcurrentHashMap<>();
    public static final ConcurrentHashMap<Class, Callback2> callbacks = new ConcurrentHashMap<>();

    public static <T> T getInstance(Class<T> key) {
        T t = (T) instances.get(key);
        if (t == null) {
            synchronized (ServiceRegistry.class) {
                Factory<?> factory = factories.get(key);
                if (factory != null) {
                    t = (T) factory.create();
                    // The factory is removed even when it returned null, so later lookups for that
                    // key find neither a factory nor an instance and return null.
                    factories.remove(key);
                    if (t != null) {
                        instances.put(key, t);
                        Callback2 callback2 = callbacks.get(key);
                        if (callback2 != null) {
                            callback2.accept(t);
                            callbacks.remove(key);
                        }
                    }
                } else {
                    // another thread may already have created the instance
                    t = (T) instances.get(key);
                }
            }
        }
        return t;
    }

}
