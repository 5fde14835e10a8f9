/*
 * Parameter annotation kept at runtime with two optional strings.
 */
package app.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//手动指定表单name字段
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Named {
	/**
	 * Empty when not given.
	 */
	String value() default "";
    /**
     * Defaults to the literal "binary" when not given.
     */
    String encoding() default "binary";
}
