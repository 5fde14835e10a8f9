package app.broadcast.reflect.util;

import java.lang.reflect.Constructor;

public final class ReflectUtils {
    private ReflectUtils() {
    }

    /**
     * The constructor that clazz declares with exactly these parameter types, public or not;
     * null when it declares none.
     */
    public static Constructor<?> findConstructor(Class<?> clazz, Class<?>... parameterTypes) {
        try {
            return clazz.getDeclaredConstructor(parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
