/*
 * Parameter annotation kept at runtime that takes no key, only an encode flag.
 */
package app.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//以 Map<String,String> params 传递 query 参数
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface QueryMap {
	/**
	 * True unless the use site sets encode = false.
	 */
	boolean encode() default true;
}
