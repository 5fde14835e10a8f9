package app.media.player.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Class lookups by name for the player's reflective calls into optional backends. A class found
 * once is kept under its lookup id and name, so repeated calls skip Class.forName.
 */
public final class ReflectUtils {

    private static final ConcurrentHashMap<String, Class<?>> classes = new ConcurrentHashMap<>();

    private ReflectUtils() {
    }

    /** Throws ClassNotFoundException when the class is not in the app. */
    public static Class<?> findClass(int id, String className) throws ClassNotFoundException {
        String key = id + ":" + className;
        Class<?> cls = classes.get(key);
        if (cls == null) {
            cls = Class.forName(className);
            classes.put(key, cls);
        }
        return cls;
    }
}
