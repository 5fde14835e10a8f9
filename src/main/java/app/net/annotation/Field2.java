/*
 * Parameter annotation kept at runtime, with a required key string and an encode flag.
 */
package app.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//传递与post, 传送普通表单(非文件流) @Field2("key") String value
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Field2 {
	String value();
	boolean encode() default true;
}
