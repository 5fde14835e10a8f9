package com.bytedance.unbridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the key of the call's JSON params that a bridge method parameter is read from. A
 * parameter of type UNBridgeContext needs no name: the call's context is passed to it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface UNBridgeParam {

  String value() default "";

  /**
   * An optional parameter missing from the params gets its type's default value.
   */
  boolean optional() default false;
}
