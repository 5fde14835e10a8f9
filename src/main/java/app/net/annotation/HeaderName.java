/*
 * Parameter annotation kept at runtime whose single string has no default.
 */
package app.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//用来设置 header
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface HeaderName {
	/**
	 * Every use must supply this value.
	 */
	String value();
}
