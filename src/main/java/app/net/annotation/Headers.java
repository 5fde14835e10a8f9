/*
 * Method annotation kept at runtime holding an array of strings.
 */
package app.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//固定添加的 header
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Headers {
	/**
	 * Required, though an empty array {} is accepted by the language.
	 */
	String[] value();
}
