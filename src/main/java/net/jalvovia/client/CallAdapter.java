package net.jalvovia.client;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Turns the call of a service method into what the method declares it returns (the call itself,
 * an Observable, ...). responseType is the body type the converter must produce.
 */
public interface CallAdapter<T> {
    Type responseType();

    Object adapt(SsHttpCall<T> call);

    abstract class CallAdapterFactory {
        /**
         * An adapter for returnType, or null when this factory does not handle it.
         */
        public abstract CallAdapter<?> get(Type returnType, Annotation[] annotations,
                                           Retrofit retrofit);

        /**
         * The index-th type argument of type, e.g. String for Observable&lt;String&gt; and 0.
         */
        public static Type getParameterUpperBound(int index, ParameterizedType type) {
            Type[] types = type.getActualTypeArguments();
            if (index < 0 || index >= types.length) {
                throw new IllegalArgumentException(
                        "Index " + index + " not in range [0," + types.length + ") for " + type);
            }
            Type paramType = types[index];
            if (paramType instanceof java.lang.reflect.WildcardType) {
                return ((java.lang.reflect.WildcardType) paramType).getUpperBounds()[0];
            }
            return paramType;
        }

        public static Class<?> getRawType(Type type) {
            return Types.getRawType(type);
        }
    }
}
