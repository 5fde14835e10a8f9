/*
 * Method annotation, kept at runtime so the proxy's reflection can read it, setting the boolean
 * returned.
 */
package app.plugin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 通过注解标注返回值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface BoolReturn {

    boolean returnValue() default false;
}
