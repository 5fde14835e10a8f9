package com.bytedance.unbridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a bridge module as callable from Unity. Read by reflection at registration.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UNBridgeMethod {

  /**
   * The name Unity calls; empty means the method's own name.
   */
  String callName() default "";

  /**
   * The method answers synchronous calls only.
   */
  boolean sync() default false;

  /**
   * The method may be called as a mix call, its result returned directly.
   */
  boolean mixCall() default false;

  /**
   * Asynchronous calls run on the bridge's thread pool instead of the delivering thread.
   */
  boolean threading() default false;
}
