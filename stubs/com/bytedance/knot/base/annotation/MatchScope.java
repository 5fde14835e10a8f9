// Stand-in for the maker's Knot bytecode-hook runtime (com.bytedance.knot, not served by any
// registry): which call sites a hook method applies to.
package com.bytedance.knot.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface MatchScope {
    Scope type() default Scope.ALL;

    /** A class the scope is limited to, e.g. "com.example.Foo"; empty for none. */
    String value() default "";
}
