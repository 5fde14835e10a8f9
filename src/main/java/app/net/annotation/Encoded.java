/*
 * Parameter annotation kept at runtime, carrying a single boolean.
 */
package app.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//是否会自动转码的 编码标记 (url 编码)
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Encoded {
	/**
	 * Defaults to false here, while the encode flags on the other parameter annotations default to
	 * true.
	 */
	boolean encoded() default false;
}
