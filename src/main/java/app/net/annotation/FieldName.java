/*
 * Parameter annotation kept at runtime, with a required name and an encode flag defaulting to
 * true.
 */
package app.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldName {
	String value();
	boolean encode() default true;
}
