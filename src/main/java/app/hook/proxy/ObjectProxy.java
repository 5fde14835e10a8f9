/*
 * Dynamic-proxy handler that forwards each call to target and lets a hook registered under the
 * method's name run before and after it. targetSet must be true before any call reaches invoke. A
 * non-null result from onBeforeInvoke replaces the real call, and onAfterInvoke then sees and may
 * replace whatever result exists. Hook failures are logged and swallowed. A failing real call is
 * logged when isIgnoredFailure allows it and rethrown wrapped otherwise. A null final result
 * becomes a zero-like default for primitive or boxed return types, so unboxing in the caller does
 * not fail.
 */
package app.hook.proxy;

import app.hook3.HookInstaller;
import app.timing.ErrorLogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 方法拦截代理，供子类实现
 */
public abstract class ObjectProxy implements InvocationHandler, HookInstaller {
    public Object target;
    public boolean targetSet;
    /**
     * Shared by all proxy instances and keyed by name alone, so every overload of a method gets
     * the same hook.
     */
    public static HashMap<String, InvocationHook> methodHooks = new HashMap<>();
    public static final Map<Class<?>, Class<?>> primitiveTypes = new HashMap<>();

    static {
        primitiveTypes.put(Boolean.class, Boolean.TYPE);
        primitiveTypes.put(Byte.class, Byte.TYPE);
        primitiveTypes.put(Character.class, Character.TYPE);
        primitiveTypes.put(Short.class, Short.TYPE);
        primitiveTypes.put(Integer.class, Integer.TYPE);
        primitiveTypes.put(Long.class, Long.TYPE);
        primitiveTypes.put(Double.class, Double.TYPE);
        primitiveTypes.put(Float.class, Float.TYPE);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws
            InvocationTargetException, IllegalAccessException {
        if (!this.targetSet) {
            throw new IllegalStateException(
                    "setTarget must be invoked before this invoke");
        }
        if (!method.isAccessible()) {
            method.setAccessible(true);
        }
        String methodName = method.getName();
        InvocationHook h = methodHooks.get(methodName);

        Object result = null;
        if (h != null) {
            try {
                method.getName();
                result = h.onBeforeInvoke(this.target, method, args);
            } catch (Throwable e) {
                ErrorLogger.logError("AbsObjectProxy", "<< failed.", e);
            }
        }
        // A hook that returned null before the call means the real method still runs.
        if (result == null) {
            try {
                method.getName();
                result = method.invoke(this.target, args);
            } catch (Throwable e) {
                // With the default isIgnoredFailure, the failure is logged and result stays null,
                // then falls to the default below.
                if (isIgnoredFailure(method)) {
                    ErrorLogger.logError("AbsObjectProxy", "invoke failed.", e);
                } else {
                    throw new RuntimeException(e);
                }
            }
        }
        if (h != null) {
            try {
                method.getName();
                result = h.onAfterInvoke(this.target, method, args, result);
            } catch (Throwable e) {
                ErrorLogger.logError("AbsObjectProxy", ">> failed.", e);
            }
        }

        if (result != null) {
            return result;
        }

        // fall back to a default value for primitive and boxed return types
        Class<?> returnType = method.getReturnType();
        // Boxed types are mapped to their primitive: for example, Integer gives int and so 0,
        // while String finds no entry and null is returned.
        if (!returnType.isPrimitive()) {
            returnType = primitiveTypes.get(returnType);

            if (returnType == null) {
                return null;
            }
        }
        if (returnType == Boolean.TYPE) {
            result = false;
        } else if (returnType == Void.TYPE) {
            result = new Object();
        } else if (returnType == Long.TYPE) {
            result = 0L;
        } else if (returnType == Double.TYPE) {
            result = 0d;
        } else if (returnType == Float.TYPE) {
            result = 0f;
        } else if (returnType == Short.TYPE) {
            result = (short) 0;
        } else if (returnType == Byte.TYPE) {
            result = (byte) 0;
        } else if (returnType == Character.TYPE) {
            result = (char) 0;
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * @return true if ignore method invoke failure.
     */
    public boolean isIgnoredFailure(Method method) {
        // Subclasses override this to make failures of chosen methods propagate as
        // RuntimeException.
        return true;
    }

}
