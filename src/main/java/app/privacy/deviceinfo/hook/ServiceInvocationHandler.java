package app.privacy.deviceinfo.hook;

import android.content.pm.PackageManager;
import android.os.IBinder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Base handler for a service interface proxy: failures of the service call become a default value
 * for the return type.
 */
public abstract class ServiceInvocationHandler implements InvocationHandler {

  public Object target;
  public boolean hasInterface;
  /**
   * Maps wrapper classes to primitives so that boxed return types get the same defaults as
   * primitive ones.
   */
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

  /**
   * Gets the service interface from the raw binder through the stub's static asInterface.
   */
  public ServiceInvocationHandler(IBinder hooked, Class<?> stub) {
    try {
      Method asInterface = stub.getMethod("asInterface", IBinder.class);
      target = asInterface.invoke(null, hooked);
      hasInterface = true;
    } catch (Exception e) {
      hasInterface = false;
      throw new RuntimeException();
    }
  }

  // Fallback result when the call fails: false, 0 or a placeholder for void.
  public Object defaultValueFor(Method method) {
    Class<?> returnType = method.getReturnType();
    if (!returnType.isPrimitive()) {

      // Other reference types, such as String, have no default and yield null.
      Class<?> primitiveClass = primitiveTypes.get(returnType);
      if (primitiveClass == null) {

        return null;
      }

      returnType = primitiveClass;
    }

    if (returnType == Boolean.TYPE) {
      return false;
    } else if (returnType == Void.TYPE) {
      return new Object();
    } else if (returnType == Long.TYPE) {
      return 0L;
    } else if (returnType == Double.TYPE) {
      return 0d;
    } else if (returnType == Float.TYPE) {
      return 0f;
    } else if (returnType == Short.TYPE) {
      return (short) 0;
    } else if (returnType == Byte.TYPE) {
      return (byte) 0;
    } else if (returnType == Character.TYPE) {
      return (char) 0;
    } else {
      return 0;
    }
  }

  @Override
  public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    if (hasInterface) {
      try {
        return invokeService(proxy, method, args);
      } catch (Throwable e) {

        // NameNotFoundException is passed on to the caller. Any other failure returns the default
        // for the method's return type.
        if (e instanceof PackageManager.NameNotFoundException) {

          throw e;
        } else {

          return defaultValueFor(method);
        }
      }
    } else {
      try {
        // Without a resolved interface, the call goes straight to target.
        return method.invoke(target, args);
      } catch (Throwable e) {

        if (e instanceof PackageManager.NameNotFoundException) {

          throw e;
        } else {

          return defaultValueFor(method);
        }
      }
    }
  }

  public abstract Object invokeService(Object proxy, Method method, Object[] args) throws
          Throwable;
}
