package crash.reflect;

import java.lang.reflect.Method;

/**
 * Reflective calls whose arguments may carry their parameter type (a primitive int rather than
 * Integer).
 */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    /** An argument together with the parameter type it is looked up under. */
    public static class TypedArg<T> {
        public final Class<? extends T> type;
        public final T value;

        public TypedArg(Class<? extends T> type, T value) {
            this.type = type;
            this.value = value;
        }
    }

    /** The method clazz or one of its superclasses declares, made accessible. */
    public static Method findMethod(Class<?> clazz, String name, Class<?>... types) throws NoSuchMethodException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Each argument's type: a TypedArg's own, else its value's class (null for null). */
    public static Class<?>[] getArgTypes(Object[] args) {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            types[i] = arg instanceof TypedArg ? ((TypedArg<?>) arg).type : arg == null ? null : arg.getClass();
        }
        return types;
    }

    /** The arguments with each TypedArg replaced by its value. */
    public static Object[] getArgValues(Object[] args) {
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = args[i] instanceof TypedArg ? ((TypedArg<?>) args[i]).value : args[i];
        }
        return values;
    }
}
