/*
 * Finds methods by reflection and caches both hits and misses in one shared map, so a failed
 * lookup is not searched again. findExactMethod looks up a method declared on one class with
 * exactly the given parameter types. findBestMethod first tries an exact match on the arguments'
 * runtime classes. If that fails, it scans the declared methods of the class and each superclass,
 * keeps those whose parameters accept the arguments under isAssignable, and returns the one with
 * the lowest matchScore. The Class methods it relies on are fetched reflectively in the static
 * initializer.
 */
package j.g.j0.util;

import app.util.CommonUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class ReflectionHelper {
  /**
   * A key present with a null value records a failed lookup, and later calls throw
   * NoSuchMethodError for it at once.
   */
  public static final HashMap<String, Method> methodCache = new HashMap<>();
  /**
   * Used as the argument type list when findBestMethod receives a null args array.
   */
  public static final Class<?>[] EMPTY_CLASSES = {};
  /**
   * Void maps to itself, which lets the loop that builds the inverse map skip it.
   */
  public static final Map<Class<?>, Class<?>> primitiveToWrapper = new HashMap();
  /**
   * Unboxes wrapper argument types for isAssignable and matchScore.
   */
  public static final Map<Class<?>, Class<?>> wrapperToPrimitive = new HashMap();
  // Numeric primitive types, in the order used to score conversions
  public static Class<?>[] primitiveTypes =
      {Byte.TYPE, Short.TYPE, Character.TYPE, Integer.TYPE, Long.TYPE, Float.TYPE, Double.TYPE};
  /**
   * Each stays null if the static block fails before reaching it; getDeclaredMethodInternal then
   * returns null.
   */
  public static Method getDeclaredFieldMethod = null;
  public static Method getDeclaredMethodByNameMethod = null;
  public static Method getDeclaredMethodsMethod = null;

  /**
   * Throws IllegalArgumentException carrying the caller's message rather than
   * NullPointerException.
   */
  public static <T> T requireNonNull(T value, String message) {
    if (value != null) {
      return value;
    }
    throw new IllegalArgumentException(message);
  }

  static {
    // Any failure here is swallowed, and the maps are filled only after all five Class lookups
    // have succeeded.
    try {
      Class classType = Class.class;
      getDeclaredFieldMethod = classType.getDeclaredMethod("getDeclaredField", new Class[]{String.class});
      getDeclaredMethodByNameMethod =
          classType.getDeclaredMethod("getDeclaredMethod", new Class[]{String.class, Class[].class});
      getDeclaredMethodsMethod = classType.getDeclaredMethod("getDeclaredMethods", new Class[0]);
      classType.getDeclaredMethod("getDeclaredConstructor", new Class[]{Class[].class});
      classType.getDeclaredMethod("forName", new Class[]{String.class});
      primitiveToWrapper.put(Boolean.TYPE, Boolean.class);
      primitiveToWrapper.put(Byte.TYPE, Byte.class);
      primitiveToWrapper.put(Character.TYPE, Character.class);
      primitiveToWrapper.put(Short.TYPE, Short.class);
      primitiveToWrapper.put(Integer.TYPE, Integer.class);
      primitiveToWrapper.put(Long.TYPE, Long.class);
      primitiveToWrapper.put(Double.TYPE, Double.class);
      primitiveToWrapper.put(Float.TYPE, Float.class);
      primitiveToWrapper.put(Void.TYPE, Void.TYPE);
      // Builds the reverse map and skips the void entry, whose key equals its value.
      for (Map.Entry entry : primitiveToWrapper.entrySet()) {
        Class primitive = (Class) entry.getKey();
        Class wrapper = (Class) entry.getValue();
        if (!primitive.equals(wrapper)) {
          wrapperToPrimitive.put(wrapper, primitive);
        }
      }
    } catch (Throwable ignored) {
    }
  }

  /**
   * Null args count as zero arguments, and a null element matches any non-primitive parameter.
   */
  public static Method findBestMethod(Class<?> clazz, String name, Object... args) {
    Class<?>[] argTypes;
    if (args == null) {
      argTypes = EMPTY_CLASSES;
    } else {
      argTypes = new Class[args.length];
      for (int i = 0; i < args.length; i++) {
        // A null argument keeps a null type, which the signature prints as null.
        argTypes[i] = args[i] != null ? args[i].getClass() : null;
      }
    }
    // The '#best' suffix keeps these entries apart from findExactMethod's '#exact' entries for the
    // same signature.
    String cacheKey = CommonUtils.appendTwoStrings(
        new StringBuilder().append(clazz.getName()).append('#').append(name), signatureOf(argTypes),
        "#best");
    HashMap<String, Method> hashMap = methodCache;
    Method method;
    // A cached null means an earlier search failed, so the call fails without searching.
    if (hashMap.containsKey(cacheKey)) {
      method = hashMap.get(cacheKey);
      if (method == null) {
        throw new NoSuchMethodError(cacheKey);
      }
    } else {
      method = null;
    }
    if (method == null) {
      try {
        // An exact match on the runtime classes is tried first; a miss throws NoSuchMethodError
        // and falls through to the hierarchy scan.
        method = findExactMethod(clazz, name, argTypes);
        hashMap.put(cacheKey, method);
      } catch (NoSuchMethodError e) {
        method = null;
      }
      if (method == null) {
        // Walk up the class hierarchy; private methods only count on the starting class
        boolean includePrivate = true;
        while (true) {
          requireNonNull(clazz, "The class must not be null !!!");
          Method[] methods;
          if (getDeclaredMethodsMethod != null) {
            try {
              methods = (Method[]) getDeclaredMethodsMethod.invoke(clazz);
            } catch (Throwable e) {
              methods = null;
            }
          } else {
            methods = null;
          }
          for (Method candidate : methods) {
            if ((includePrivate || !Modifier.isPrivate(candidate.getModifiers()))
                && candidate.getName().equals(name)) {
              Class<?>[] parameterTypes = candidate.getParameterTypes();
              // The number of arguments must equal the number of parameters, so varargs methods
              // are never expanded.
              boolean matches = !((parameterTypes == null && argTypes.length > 0)
                  || (parameterTypes != null && argTypes.length != parameterTypes.length));
              if (matches) {
                if (parameterTypes == null) {
                  parameterTypes = EMPTY_CLASSES;
                }
                for (int index = 0; index < argTypes.length; index++) {
                  // With autoboxing on, an Integer argument is accepted for an int or a long
                  // parameter.
                  if (!isAssignable(argTypes[index], parameterTypes[index], true)) {
                    matches = false;
                    break;
                  }
                }
              }
              if (matches) {
                if (method != null) {
                  Class<?>[] candidateTypes = candidate.getParameterTypes();
                  Class<?>[] currentTypes = method.getParameterTypes();
                  // Keep the current method unless the candidate is a strictly closer match
                  if (Float.compare(matchScore(argTypes, candidateTypes),
                      matchScore(argTypes, currentTypes)) >= 0) {
                    continue;
                  }
                }
                method = candidate;
              }
            }
          }
          // The superclass becomes null after Object, which ends the walk; the result, or the
          // miss, is then cached under the '#best' key.
          clazz = clazz.getSuperclass();
          if (clazz == null) {
            if (method == null) {
              NoSuchMethodError noSuchMethodError = new NoSuchMethodError(cacheKey);
              methodCache.put(cacheKey, null);
              throw noSuchMethodError;
            }
            // This lets callers invoke non-public methods found in the scan.
            method.setAccessible(true);
            methodCache.put(cacheKey, method);
            return method;
          }
          includePrivate = false;
        }
      }
    }
    return method;
  }

  /**
   * Searches only methods declared on clazz itself, never its superclasses, and caches hits and
   * misses under an '#exact' key.
   */
  public static Method findExactMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
    String cacheKey = CommonUtils.appendTwoStrings(
        new StringBuilder().append(clazz.getName()).append('#').append(name),
        signatureOf(parameterTypes), "#exact");
    HashMap<String, Method> hashMap = methodCache;
    if (hashMap.containsKey(cacheKey)) {
      Method cached = hashMap.get(cacheKey);
      if (cached == null) {
        throw new NoSuchMethodError(cacheKey);
      }
      return cached;
    }
    try {
      // A failed lookup returns null and fails here, so it is cached as missing
      Method method = getDeclaredMethodInternal(clazz, name, parameterTypes);
      method.setAccessible(true);
      hashMap.put(cacheKey, method);
      return method;
    } catch (Throwable e) {
      methodCache.put(cacheKey, null);
      throw new NoSuchMethodError(cacheKey);
    }
  }

  /**
   * Calls Class.getDeclaredMethod reflectively and returns null instead of throwing when the
   * method is missing or the call fails.
   */
  public static Method getDeclaredMethodInternal(Class<?> clazz, String name,
      Class<?>... parameterTypes) {
    requireNonNull(clazz, "The class must not be null !!!");
    Method lookup = getDeclaredMethodByNameMethod;
    if (lookup != null) {
      try {
        return (Method) lookup.invoke(clazz, name, parameterTypes);
      } catch (Throwable ignored) {
      }
    }
    return null;
  }

  // Lower scores mean the argument types fit the parameter types more closely
  public static float matchScore(Class<?>[] argTypes, Class<?>[] parameterTypes) {
    // Sums a cost for each argument; findBestMethod only scores candidates that isAssignable
    // already accepted, with one argument type per parameter.
    float total = 0.0f;
    for (int i = 0; i < argTypes.length; i++) {
      Class argType = argTypes[i];
      Class parameterType = parameterTypes[i];
      if (parameterType.isPrimitive()) {
        // An unboxed argument costs 0.1, then each step along primitiveTypes costs 0.1 more. For
        // Integer to long: unboxing gives 0.1, then int at index 3 steps to long for 0.2 in total.
        // For byte to int the steps pass through short and char, giving 0.3.
        float score = 0.0f;
        if (!argType.isPrimitive()) {
          score = 0.1f;
          argType = wrapperToPrimitive.get(argType);
        }
        int index = 0;
        while (argType != parameterType) {
          Class<?>[] primitives = primitiveTypes;
          if (index >= primitives.length) {
            break;
          }
          if (argType == primitives[index]) {
            score += 0.1f;
            if (index < primitives.length - 1) {
              argType = primitives[index + 1];
            }
          }
          index++;
        }
        total += score;
      } else {
        // Each superclass step costs 1.0, and reaching an interface that the type implements adds
        // 0.25 and stops. For example, String scores 1.0 for an Object parameter and 0.25 for
        // CharSequence.
        float score = 0.0f;
        while (argType != null && !parameterType.equals(argType)) {
          if (parameterType.isInterface() && isAssignable(argType, parameterType, true)) {
            score += 0.25f;
            break;
          } else {
            score += 1.0f;
            argType = argType.getSuperclass();
          }
        }
        // A null argument type costs 1.5, so typed matches rank ahead of it.
        if (argType == null) {
          score += 1.5f;
        }
        total += score;
      }
    }
    return total;
  }

  /**
   * Joins canonical names with commas inside parentheses, for example (int,java.lang.String), or
   * () when there are none. Null entries and classes without a canonical name, such as anonymous
   * ones, both print as null.
   */
  public static String signatureOf(Class<?>... types) {
    boolean first = true;
    StringBuilder sb = new StringBuilder("(");
    for (Class type : types) {
      if (first) {
        first = false;
      } else {
        sb.append(",");
      }
      if (type != null) {
        sb.append(type.getCanonicalName());
      } else {
        sb.append("null");
      }
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Applies Java assignment rules: null fits any reference type, autoboxing boxes or unboxes
   * first, primitives allow only widening, and reference types use Class.isAssignableFrom.
   */
  public static boolean isAssignable(Class<?> from, Class<?> to, boolean autoboxing) {
    boolean widens = false;
    if (to == null) {
      return false;
    }
    if (from == null) {
      return !to.isPrimitive();
    }
    if (autoboxing) {
      // Boxing first means int fits Number or Object but not Long, since Integer is not a Long.
      if (from.isPrimitive() && !to.isPrimitive()) {
        if (from.isPrimitive()) {
          from = primitiveToWrapper.get(from);
        }
        if (from == null) {
          return false;
        }
      }
      // A class with no primitive in wrapperToPrimitive, such as String, cannot reach a primitive
      // parameter.
      if (to.isPrimitive() && !from.isPrimitive()) {
        from = wrapperToPrimitive.get(from);
        if (from == null) {
          return false;
        }
      }
    }
    if (from.equals(to)) {
      return true;
    }
    if (from.isPrimitive()) {
      if (!to.isPrimitive()) {
        return false;
      }
      // Widening table: byte widens to short, while short and char never widen to each other, and
      // boolean and double widen to nothing.
      if (Integer.TYPE.equals(from)) {
        if (Long.TYPE.equals(to) || Float.TYPE.equals(to) || Double.TYPE.equals(to)) {
          widens = true;
        }
        return widens;
      } else if (Long.TYPE.equals(from)) {
        if (Float.TYPE.equals(to) || Double.TYPE.equals(to)) {
          widens = true;
        }
        return widens;
      } else if (Boolean.TYPE.equals(from)) {
        return false;
      } else {
        if (Double.TYPE.equals(from)) {
          return false;
        }
        if (Float.TYPE.equals(from)) {
          return Double.TYPE.equals(to);
        }
        if (Character.TYPE.equals(from)) {
          if (Integer.TYPE.equals(to) || Long.TYPE.equals(to) || Float.TYPE.equals(to)
              || Double.TYPE.equals(to)) {
            widens = true;
          }
          return widens;
        } else if (!Short.TYPE.equals(from)) {
          return Byte.TYPE.equals(from) && (Short.TYPE.equals(to) || Integer.TYPE.equals(to)
              || Long.TYPE.equals(to) || Float.TYPE.equals(to) || Double.TYPE.equals(to));
        } else {
          if (Integer.TYPE.equals(to) || Long.TYPE.equals(to) || Float.TYPE.equals(to)
              || Double.TYPE.equals(to)) {
            widens = true;
          }
          return widens;
        }
      }
    } else {
      return to.isAssignableFrom(from);
    }
  }
}
