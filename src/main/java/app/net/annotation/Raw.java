/*
 * Parameter annotation kept at runtime with one optional string.
 */
package app.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Raw {
	/**
	 * Defaults to the literal "binary".
	 */
	String encoding() default "binary";
}
