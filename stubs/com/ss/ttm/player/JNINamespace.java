// Stand-in for the maker's TTM video engine (com.ss.ttm.player, not served by any registry):
// names the native namespace whose JNI functions back the annotated class.
package com.ss.ttm.player;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface JNINamespace {
    /** The native namespace, e.g. "PLAYER". */
    String value();
}
