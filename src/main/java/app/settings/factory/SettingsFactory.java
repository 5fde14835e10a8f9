package app.settings.factory;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one instance per class for the settings converters: the first create() of a class builds
 * it with the given creator, later calls return the same instance.
 */
public class SettingsFactory {
    private static final ConcurrentHashMap<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

    public interface Creator<T> {
        T create();
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> clazz, Creator<? extends T> creator) {
        Object instance = INSTANCES.get(clazz);
        if (instance == null) {
            T created = creator.create();
            instance = INSTANCES.putIfAbsent(clazz, created);
            if (instance == null) {
                instance = created;
            }
        }
        return (T) instance;
    }
}
