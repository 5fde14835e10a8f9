// Stand-in for the maker's TTM video engine (com.ss.ttm.player, not served by any registry):
// the marker on members that the engine's native code calls, so shrinkers keep them.
package com.ss.ttm.player;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.FIELD})
public @interface CalledByNative {
    /** The native class name the member belongs to, when not its own class. */
    String value() default "";
}
