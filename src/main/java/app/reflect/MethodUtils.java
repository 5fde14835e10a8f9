package app.reflect;

import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 反射获取一个类的方法的Utils，可以查找指定参数列表的方法，某个类的方法下边是否有指定的参数。通过查找 {@link Class#getDeclaredMethod(String, Class[])} 检索指定的 {@link Method}。
 * 另外，还支持参数的方法，可以调用某个方法，通过 {@link Method#invoke(Object, Object...)} 方法调用指定方法。
 * 性能优化，使用缓存的Method
 */
public class MethodUtils {

    public static Map<String, Method> METHOD_CACHE = new HashMap<>();
    /**
     * Maps each primitive type to its wrapper, e.g. int.class to Integer.class. Used in both
     * directions when matching boxed against primitive types.
     */
    public static final HashMap<Class<?>, Class<?>> PRIMITIVE_WRAPPERS =
            new HashMap<>();

    static {
        PRIMITIVE_WRAPPERS.put(Boolean.TYPE, Boolean.class);
        PRIMITIVE_WRAPPERS.put(Byte.TYPE, Byte.class);
        PRIMITIVE_WRAPPERS.put(Character.TYPE, Character.class);
        PRIMITIVE_WRAPPERS.put(Short.TYPE, Short.class);
        PRIMITIVE_WRAPPERS.put(Integer.TYPE, Integer.class);
        PRIMITIVE_WRAPPERS.put(Long.TYPE, Long.class);
        PRIMITIVE_WRAPPERS.put(Double.TYPE, Double.class);
        PRIMITIVE_WRAPPERS.put(Float.TYPE, Float.class);
        PRIMITIVE_WRAPPERS.put(Void.TYPE, Void.class);
    }

    /**
     * Retrieve a {@link Method} by name and parameter types.
     * <p>
     * Superclasses are traversed. If no exact match exists, a method with the same name and
     * assignable parameter types (boxing and {@code null} types allowed) is used.
     *
     * @param clazz          the class to check, not {@code null}
     * @param methodName     the name of the method to check, not blank
     * @param parameterTypes the parameter type of the method to check
     * @return the Method object, or {@code null} if not found
     */
    public static Method findMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        TraceUtils.requireNonNull(clazz, "The class must not be null");
        TraceUtils.checkArgument(!TextUtils.isEmpty(methodName), "The method name must not be blank");

        // The key is class, name, then each type followed by "#", with no separator after the
        // name. For example, Foo.bar(int, String) gives "class Foo#barint#class
        // java.lang.String#", and a null type renders as "null#".
        String methodKey = clazz.toString() + "#" + methodName;
        if (parameterTypes.length > 0) {
            for (Class<?> parameterType : parameterTypes) {
                methodKey += (String.valueOf(parameterType) + "#");
            }
        } else {
            // A lookup with no parameters ends in "class java.lang.Void" instead of nothing.
            methodKey += (Void.class.toString());
        }

        synchronized (METHOD_CACHE) {
            Method method = METHOD_CACHE.get(methodKey);
            if (method != null) {
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                return method;
            }
        }

        Method targetMethod = null;
        for (; clazz != null; clazz = clazz.getSuperclass()) {
            try {
                // An exact signature match is tried first. The loose scan below runs only when it
                // fails.
                targetMethod = clazz.getDeclaredMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException ex) {
                //can't find method
            }
            if (targetMethod == null) {
                Method[] methods = clazz.getDeclaredMethods();
                if (methods != null) {
                    // The loop never breaks, so the last compatible overload wins.
                    // getDeclaredMethods returns methods in no particular order, so with several
                    // candidates the choice is not stable.
                    for (Method method : methods) {
                        if (method != null && TextUtils.equals(method.getName(), methodName)) {
                            Class<?>[] actualType = method.getParameterTypes();
                            if (actualType == null || parameterTypes.length != actualType.length) {
                                continue;
                            }
                            boolean match = true;
                            for (int index = 0; index < parameterTypes.length; index++) {
                                Class<?> parameterType = parameterTypes[index];
                                Class<?> paramType = actualType[index];
                                boolean isAssign;
                                if (paramType == null) {
                                    isAssign = false;
                                } else {
                                    if (parameterType == null) {
                                        // A null argument type can stand for any reference
                                        // parameter but never a primitive one.
                                        isAssign = !paramType.isPrimitive();
                                    } else {
                                        // Boxing is the only conversion allowed. An int argument
                                        // matches an Integer or Number parameter, but not a long
                                        // parameter, because primitive widening is not applied.
                                        if (parameterType.isPrimitive() && !paramType.isPrimitive()) {
                                            parameterType = PRIMITIVE_WRAPPERS.get(parameterType);
                                        }
                                        if (paramType.isPrimitive() && !parameterType.isPrimitive()) {
                                            // typesOf always yields wrapper classes. This branch
                                            // is what lets invokeMethod reach int or boolean
                                            // parameters.
                                            paramType = PRIMITIVE_WRAPPERS.get(paramType);
                                        }
                                        isAssign = paramType.isAssignableFrom(parameterType);
                                    }
                                }
                                if (!isAssign) {
                                    match = false;
                                    break;
                                }
                            }
                            if (match) {
                                targetMethod = method;
                            }
                        }
                    }
                }
            }
            if (targetMethod != null) {
                // Set unconditionally, so the cached Method is always accessible before it is
                // stored.
                targetMethod.setAccessible(true);
                synchronized (METHOD_CACHE) {
                    METHOD_CACHE.put(methodKey, targetMethod);
                }
                // Stops at the first class in the hierarchy with any match. A loose match in a
                // subclass hides an exact match declared higher up.
                return targetMethod;
            }
        }
        return null;
    }

    /**
     * 查找参数 type 在 method 第几个参数类型
     *
     * @param method 目标方法
     * @param type 参数类型
     * @return 参数下标，找不到时返回 -1
     */
    public static int indexOfParameter(Method method, Class<?> type) {
        if (method != null) {
            Class<?>[] params = method.getParameterTypes();
            if (params != null && params.length > 0) {
                int getResource = -1;
                for (int i = 0; i < params.length; i++) {
                    // Matches by class name. A null type throws NullPointerException. Only the
                    // first matching position is returned.
                    if (TextUtils.equals(type.getName(), params[i].getName())) {
                        getResource = i;
                        break;
                    }
                }
                return getResource;
            }
        }
        // A method without parameters also yields -1.
        return -1;
    }

    /**
     * 根据 参数列表 调用 类对应的构造函数，创建一个实例对象
     *
     * @param clazz          the target class
     * @param args           the actual arguments
     * @param parameterTypes parameter types
     * @return the new instance, or {@code null} if no such constructor exists
     */
    public static <T> T newInstance(Class<T> clazz, Object[] args, Class<?>[] parameterTypes)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        args = ArgUtils.argsOrEmpty(args);
        parameterTypes = ArgUtils.classesOrEmpty(parameterTypes);
        TraceUtils.requireNonNull(clazz, "class cannot be null");
        Constructor<T> ctor = null;
        try {
            // Only an exact signature is accepted here, with none of findMethod's boxing or null
            // tolerance. For example, an int constructor needs int.class, not Integer.class.
            ctor = clazz.getDeclaredConstructor(parameterTypes);
            if (!ctor.isAccessible()) {
                ctor.setAccessible(true);
            }
        } catch (NoSuchMethodException ex) {
            ctor = null;
        }
        // An exception thrown by the constructor reaches the caller wrapped in
        // InvocationTargetException.
        return ctor != null ? ctor.newInstance(args) : null;
    }

    /**
     * 调用指定实例 {@code instance} 的 {@code methodName} 方法
     *
     * @param instance   方法所属实例
     * @param methodName 方法名称
     * @param args       调用参数
     */
    public static Object invokeMethod(Object instance, String methodName, Object... args) throws NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {
        args = ArgUtils.argsOrEmpty(args);
        // Types come from runtime classes, so passing 5 looks for an Integer parameter, which
        // findMethod then also matches to int.
        Class<?>[] argTypes = ArgUtils.typesOf(args);
        return invokeMethodWithTypes(instance, methodName, args, argTypes);
    }

    /**
     * 调用指定class {@code cls} 的 {@code methodName} 方法，只能是静态方法
     *
     * @param cls        方法所属类
     * @param methodName 方法名称
     * @param args       调用参数
     */
    public static Object invokeStatic(Class cls, String methodName, Object... args) throws NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {

        args = ArgUtils.argsOrEmpty(args);
        final Class<?>[] parameterTypes = ArgUtils.classesOrEmpty(ArgUtils.typesOf(args));
        args = ArgUtils.argsOrEmpty(args);
        final Method method = findMethod(cls, methodName, parameterTypes);
        // If the method found is not static, invoke with a null target throws
        // NullPointerException.
        return method != null ? method.invoke(null, args) : null;
    }

    /**
     * 调用指定实例 {@code target} 的 {@code methodName} 方法
     *
     * @param target         方法所属实例
     * @param methodName     方法名称
     * @param args           实参列表
     * @param parameterTypes 形参列表
     */
    public static Object invokeMethodWithTypes(Object target, String methodName, Object[] args, Class<?>[] parameterTypes)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        parameterTypes = ArgUtils.classesOrEmpty(parameterTypes);
        args = ArgUtils.argsOrEmpty(args);
        // Resolved on the runtime class of target. A null target throws NullPointerException here.
        Method method = findMethod(target.getClass(), methodName, parameterTypes);
        if (method != null) {
            return method.invoke(target, args);
        }
        return null;
    }
}
