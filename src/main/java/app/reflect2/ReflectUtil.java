/*
 * Finds and invokes methods by name and by the runtime types of the arguments, searching a class's
 * declared methods and then its superclasses. callStaticMethod builds a type array from its
 * arguments, where a null or NullMarker argument leaves a null slot. It asks findMethod for a
 * match, then invokes that method with no receiver and with each NullMarker replaced by null.
 * findMethod accepts a parameter when the argument type is assignable to it, when the slot is null
 * and the parameter is not primitive, or when wrapperToPrimitive maps both types to the same
 * primitive.
 */
package app.reflect2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ReflectUtil {

    /**
     * Maps each wrapper and each primitive to its primitive, so Integer and int both map to int
     * and findMethod treats them as matching.
     */
    public static final Map<Class<?>, Class<?>> wrapperToPrimitive = new HashMap<>();
    static {
        wrapperToPrimitive.put(Boolean.class, boolean.class);
        wrapperToPrimitive.put(Byte.class, byte.class);
        wrapperToPrimitive.put(Character.class, char.class);
        wrapperToPrimitive.put(Short.class, short.class);
        wrapperToPrimitive.put(Integer.class, int.class);
        wrapperToPrimitive.put(Float.class, float.class);
        wrapperToPrimitive.put(Long.class, long.class);
        wrapperToPrimitive.put(Double.class, double.class);

        wrapperToPrimitive.put(boolean.class, boolean.class);
        wrapperToPrimitive.put(byte.class, byte.class);
        wrapperToPrimitive.put(char.class, char.class);
        wrapperToPrimitive.put(short.class, short.class);
        wrapperToPrimitive.put(int.class, int.class);
        wrapperToPrimitive.put(float.class, float.class);
        wrapperToPrimitive.put(long.class, long.class);
        wrapperToPrimitive.put(double.class, double.class);
    }

    /**
     * An instance passed as an argument reaches the method as null and leaves a null type slot,
     * the same as a plain null.
     */
    public static class NullMarker<T>{}

    @SuppressWarnings("unchecked")
    public static <T> T callStaticMethod(Class<?> clazz, String methodName, Object... params)
            throws SecurityException, NoSuchMethodException, IllegalArgumentException,
            IllegalAccessException, InvocationTargetException {

        // Stays null when there are no arguments, and findMethod then matches only zero-parameter
        // methods.
        Class<?>[] paramTypes = null;
        if(params != null && params.length > 0) {
            paramTypes = new Class<?>[params.length];
            for(int i = 0; i < params.length; i++) {
                if(params[i] != null && params[i] instanceof NullMarker<?>) {
                    NullMarker<?> nullMarker = (NullMarker<?>) params[i];
                    paramTypes[i] = null;
                } else {
                    paramTypes[i] = params[i] == null ? null : params[i].getClass();
                }
            }
        }
        Method method = findMethod(clazz, methodName, paramTypes);
        // A null array is accepted by Method.invoke for a zero-parameter method.
        Object[] invokeParams = null;
        if(params != null && params.length > 0) {
            invokeParams = new Object[params.length];
            for(int i = 0; i < params.length; i++) {
                if(params[i] != null && params[i] instanceof NullMarker<?>) {
                    NullMarker<?> nullMarker = (NullMarker<?>) params[i];
                    invokeParams[i] = null;
                } else {
                    invokeParams[i] = params[i];
                }
            }
        }
        // Invoking with a null receiver works only for static methods. An instance method throws
        // NullPointerException. A wrong T surfaces as ClassCastException at the caller.
        return (T) method.invoke(null, invokeParams);
    }

    public static Method findMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes)
            throws NoSuchMethodException, SecurityException {
        // Declared methods include private ones but not inherited ones, so inheritance is handled
        // by the recursion below. Interfaces are never searched.
        Method[] methods = clazz.getDeclaredMethods();
        Method method = null;
        Objects.requireNonNull(methodName,"Method name must not be null.");
        for(Method m : methods) {
            if(m.getName().equals(methodName)) {
                Class<?>[] params = m.getParameterTypes();

                boolean paramCheck = true;
                if(params == null) {
                    if(parameterTypes != null && parameterTypes.length != 0) {
                        paramCheck = false;
                    }
                } else {
                    if(parameterTypes == null) {
                        if(params.length != 0) {
                            paramCheck = false;
                        }
                    } else if(params.length == parameterTypes.length) {
                        for(int i = 0; i < params.length; i++) {
                            // A null slot matches any non-primitive parameter. For example, a
                            // String parameter passes, while an int parameter falls through to the
                            // wrapper check.
                            if(parameterTypes[i] == null ? !params[i].isPrimitive()
                                    : params[i].isAssignableFrom(parameterTypes[i])) {
                                continue;
                            }
                            // try to see if primitive type matches, if not, check box or unbox.
                            if(wrapperToPrimitive.containsKey(params[i])
                                    && wrapperToPrimitive.get(params[i]).equals(
                                            wrapperToPrimitive.get(parameterTypes[i]))) {
                                continue;
                            }

                            paramCheck = false;
                            break;
                        }
                    } else {
                        paramCheck = false;
                    }
                }
                // The first acceptable method wins. getDeclaredMethods has no defined order, so
                // among several compatible overloads the one chosen is not fixed.
                if(paramCheck) {
                    method = m;
                    break;
                }
            }
        }
        // Climbs one superclass per call. After Object, or for an interface, getSuperclass is null
        // and a message-less NoSuchMethodException is thrown.
        if(method == null) {
            if(clazz.getSuperclass() == null) {
                throw new NoSuchMethodException();
            } else {
                return findMethod(clazz.getSuperclass(), methodName, parameterTypes);
            }
        }
        // Lifts access checks so private and package-private methods can be invoked.
        method.setAccessible(true);
        return method;
    }

}
