// Stand-in for the maker's RTC engine (com.bytedance.realx, not served by any registry): the mark
// on methods its native library calls.
package com.bytedance.realx.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface CalledByNative {
}
