/*
 * Runtime-retained method annotation that gives a bridge name, with privilege defaulting to
 * "protected" and readable by reflection.
 */
package bridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface BridgeMethod {
    String value();

    String privilege() default "protected";

    /**
     * 如果不设置，默认是 ASYNC
     */
    String sync() default "ASYNC";

}
