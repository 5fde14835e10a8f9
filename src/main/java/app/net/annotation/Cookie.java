/*
 * Parameter annotation kept at runtime, with a required string and an encode flag.
 */
package app.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//添加cookies
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Cookie {
	String value();
	/**
	 * True unless the use site sets encode = false.
	 */
	boolean encode() default true;
}
