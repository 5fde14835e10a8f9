// Stand-in for Lancet's @Proxy annotation (me.ele.lancet, a build-time bytecode weaver, not served
// by any registry here): names the method whose calls the annotated method replaces at weave time.
// Without the weaver the annotation only marks the method; the method itself still works when
// called directly.
package me.ele.lancet.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Proxy {
    /** Name of the proxied method. */
    String value();
}
