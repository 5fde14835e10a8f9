/*
 * Parameter annotation kept at runtime with one required string.
 */
package app.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//手动指定解析 Uri 的 key
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface QueryName {
	/**
	 * Every use must supply this value.
	 */
	String value();
}
