/*
 * Parameter annotation kept at runtime that takes no key, only an encode flag.
 */
package app.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//传递与post, 传送普通表单(非文件流)  @FieldMap Map<String,String> params
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldMap {
	/**
	 * True unless the use site sets encode = false.
	 */
	boolean encode() default true;
}
