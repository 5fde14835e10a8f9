package bridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a bridge method parameter to the call's parameter named value; the defaults apply when
 * the call leaves it out, and required marks a parameter the call must carry. Runtime retention
 * lets reflection read it.
 */
@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface BridgeArg {
    String value();

    boolean required() default false;

    String defaultString() default "";

    int defaultInt() default 0;

    boolean defaultBoolean() default false;
}
