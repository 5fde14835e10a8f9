package app.reflect;

/**
 * 处理参数工具类，使得参数总是非空数组
 */
public final class ArgUtils {
    /**
     * A zero-length array has no elements to change, so one shared instance serves every caller.
     */
    public static final Object[] EMPTY_OBJECTS = {};
    public static final Class<?>[] EMPTY_CLASSES = {};

    /**
     * 返回一个参数是 {@code classes} 的类型数组，如果 {@code classes} 不是 {@code null}，而且 length != 0，则直接返回原来的数组，否则返回 {@link ArgUtils#EMPTY_CLASSES}
     */
    public static Class<?>[] classesOrEmpty(final Class<?>[] classes) {
        // A non-empty array is returned as-is, not copied, so later changes by the caller remain
        // visible.
        return (classes == null || classes.length == 0) ? EMPTY_CLASSES : classes;
    }

    /**
     * 返回一个参数是 {@code args} 的对象数组，如果 {@code args} 不是 {@code null}，而且 length != 0，则直接返回原来的数组，否则返回 {@link ArgUtils#EMPTY_OBJECTS}
     */
    public static Object[] argsOrEmpty(final Object[] args) {
        return (args == null || args.length == 0) ? EMPTY_OBJECTS : args;
    }

    /**
     * 返回参数列表的类型，如果 {@code objs.length = 0}，返回 {@link ArgUtils#EMPTY_CLASSES}；{@code null} 参数的类型为 {@code null}
     */
    public static Class<?>[] typesOf(final Object... objs) {
        // An explicit null array, rather than no arguments, throws NullPointerException here.
        if (objs.length == 0) {
            return EMPTY_CLASSES;
        } else {
            final Class[] clazzArr = new Class[objs.length];
            for (int i = 0; i < objs.length; i++) {
                // A null argument yields a null type, which findMethod treats as matching any
                // non-primitive parameter.
                clazzArr[i] = objs[i] == null ? null : objs[i].getClass();
            }
            return clazzArr;
        }
    }
}
