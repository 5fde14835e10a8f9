/*
 * Method annotation kept at runtime naming the method as a free-form string, plus an optional path
 * and body flag.
 */
package app.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//http 方法注解, @HttpMethod(method="XXX") 进行定义
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpMethod {
	/**
	 * Required, with no default.
	 */
	String method();
	String path() default "";
	/**
	 * False unless set.
	 */
	boolean hasBody() default false;
}
