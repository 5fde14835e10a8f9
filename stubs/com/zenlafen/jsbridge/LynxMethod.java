// Stand-in for the marker of page-callable methods of Lynx native modules (com.zenlafen.jsbridge
// here; not served by any registry): the engine exposes annotated methods to the page by name.
package com.zenlafen.jsbridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LynxMethod {
}
