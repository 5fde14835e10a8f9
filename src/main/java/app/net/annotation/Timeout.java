/*
 * Method annotation kept at runtime carrying a single integer.
 */
package app.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//当前请求的超时设置
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Timeout {
	/**
	 * Defaults to 1, and the declaration fixes no unit or range for it.
	 */
	int value() default 1;
}
