package di.locator;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Invocation handler that intercepts method calls and returns default return values.
 */
public final class NullReturnHandler implements InvocationHandler {

  /**
   * Returns the default value for a given return type.
   */
  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    Class<?> returnType = method.getReturnType();
    if (method.getDeclaringClass() == Object.class) {
      return method.invoke(this, args);
    } else if (!returnType.isPrimitive()) {
      return method.getDefaultValue();
    } else if (returnType == boolean.class) {
      return Boolean.FALSE;
    } else if (returnType == char.class) {
      return '\u0000';
    } else if (returnType == byte.class) {
      return (byte) 0;
    } else if (returnType == short.class) {
      return (short) 0;
    } else if (returnType == int.class) {
      return 0;
    } else if (returnType == long.class) {
      return 0L;
    } else if (returnType == float.class) {
      return Defaults.ZERO_FLOAT;
    } else if (returnType == double.class) {
      return Defaults.ZERO_DOUBLE;
    } else {
      return null;
    }
  }

}
