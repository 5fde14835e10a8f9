// Stand-in for the maker's Knot bytecode-hook runtime (com.bytedance.knot, not served by any
// registry): marks a method that replaces the named call (e.g. "startActivity()").
package com.bytedance.knot.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Proxy {
    String value();

    ProxyType type() default ProxyType.METHOD_CALL;

    /** Whether the woven call site gets a static helper calling the super method. */
    boolean createSuperInStatic() default false;
}
