// Stand-in for Lancet's @TargetClass annotation (me.ele.lancet, a build-time bytecode weaver, not
// served by any registry here): names the class whose method a @Proxy method replaces. Without the
// weaver it only marks the method.
package me.ele.lancet.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface TargetClass {
    /** Fully qualified name of the target class. */
    String value();
}
