// Stand-in for the maker's common utility library (com.bytedance.common.utility.reflect.Reflect): a
// small fluent wrapper over java.lang.reflect, with the calls the download client and the network interceptors make (on, call, set, get).
package com.bytedance.common.utility.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Reflect {
    private final Object object;
    private final Class<?> type;

    private Reflect(Object object) {
        this.object = object;
        this.type = object == null ? null : object.getClass();
    }

    /** Wraps object, whose methods (public or not, declared or inherited) are then called. */
    public static Reflect on(Object object) {
        return new Reflect(object);
    }

    /** Calls the method name that takes no arguments; the result is wrapped in turn. */
    public Reflect call(String name) throws ReflectException {
        return call(name, new Class[0]);
    }

    /** Calls the method name with parameter types and args; the result is wrapped in turn. */
    public Reflect call(String name, Class<?>[] types, Object... args) throws ReflectException {
        if (object == null) {
            throw new ReflectException(new NullPointerException("no object to call " + name + " on"));
        }
        Method method = findMethod(type, name, types == null ? new Class[0] : types);
        try {
            method.setAccessible(true);
            return on(method.invoke(object, args));
        } catch (InvocationTargetException e) {
            throw new ReflectException(e.getCause() != null ? e.getCause() : e);
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    /** Sets the field name (declared here or in a superclass, public or not) to value. */
    public Reflect set(String name, Object value) throws ReflectException {
        if (object == null) {
            throw new ReflectException(new NullPointerException("no object to set " + name + " on"));
        }
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(object, value);
                return this;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            } catch (Exception e) {
                throw new ReflectException(e);
            }
        }
        throw new ReflectException(new NoSuchFieldException(name));
    }

    /** The wrapped object, typed as the caller needs it. */
    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    private static Method findMethod(Class<?> start, String name, Class<?>[] types) throws ReflectException {
        for (Class<?> c = start; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        try {
            return start.getMethod(name, types);
        } catch (NoSuchMethodException e) {
            throw new ReflectException(e);
        }
    }

    /** Any failure to find or call a method; unchecked, as reflection errors are. */
    public static class ReflectException extends RuntimeException {
        public ReflectException(Throwable cause) {
            super(cause);
        }
    }
}
