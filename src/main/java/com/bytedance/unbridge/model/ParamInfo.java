package com.bytedance.unbridge.model;

/**
 * One annotated parameter of a bridge method: its params key and its Java type.
 */
public class ParamInfo {
  private String name;
  private boolean optional;
  private String type;
  private String simpleType;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean isOptional() {
    return optional;
  }

  public void setOptional(boolean optional) {
    this.optional = optional;
  }

  /**
   * The full class name, e.g. java.lang.String.
   */
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  /**
   * The simple class name, e.g. String.
   */
  public String getSimpleType() {
    return simpleType;
  }

  public void setSimpleType(String simpleType) {
    this.simpleType = simpleType;
  }
}
