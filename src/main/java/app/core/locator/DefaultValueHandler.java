/*
 * Answers every call on a dynamic proxy with a fixed value, so an interface can be used without an
 * implementation behind it. invoke first looks for one of four return-value annotations on the
 * called method and returns the configured value of the first one found. Without one, it returns
 * zero or false for primitive return types and null for anything else.
 */
package app.core.locator;

import app.plugin.annotation.BoolReturn;
import app.plugin.annotation.ClassReturn;
import app.plugin.annotation.IntReturn;
import app.plugin.annotation.StringReturn;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * 动态代理proxy回调返回默认值
 * 1. 优先匹配到注解，返回注解配置值
 * 2. 若无对应注解，根据返回值type，返回默认值
 */
public class DefaultValueHandler implements InvocationHandler {

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // 获取接口上标注的注解，若有，返回配置值，如果没有，返回默认对应类型内置值
        ClassReturn classReturn = method.getAnnotation(ClassReturn.class);
        // The checks run in this order and the first annotation found wins, whatever the declared
        // return type; an IntReturn on a method returning String makes the proxy call fail with
        // ClassCastException.
        if (classReturn != null) {
            return classReturn.returnValue();
        }
        IntReturn intReturn = method.getAnnotation(IntReturn.class);
        if (intReturn != null) {
            return intReturn.returnValue();
        }
        StringReturn stringReturn = method.getAnnotation(StringReturn.class);
        if (stringReturn != null) {
            return stringReturn.returnValue();
        }
        BoolReturn booleanReturn = method.getAnnotation(BoolReturn.class);
        if (booleanReturn != null) {
            return booleanReturn.returnValue();
        }

        // hashCode, equals and toString on the proxy also arrive here, so hashCode gives 0, equals
        // gives false even for the proxy itself, and toString gives null.
        Class returnType = method.getReturnType();
        // Primitive returns need a boxed zero, because a null result for a primitive return type
        // makes the proxy throw NullPointerException; boxed types such as Integer fall through and
        // get null.
        if (returnType == boolean.class) {
            return false;
        } else if (returnType == int.class) {
            return 0;
        } else if (returnType == short.class) {
            return (short) 0;
        } else if (returnType == char.class) {
            return (char) 0;
        } else if (returnType == byte.class) {
            return (byte) 0;
        } else if (returnType == long.class) {
            return 0L;
        } else if (returnType == float.class) {
            return 0.0f;
        } else if (returnType == double.class) {
            return 0.0;
        }
        return null;
    }
}
