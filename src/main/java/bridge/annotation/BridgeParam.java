/*
 * Runtime-retained marker annotation for parameters; it has no elements, so only its presence
 * matters.
 */
package bridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface BridgeParam {
}
