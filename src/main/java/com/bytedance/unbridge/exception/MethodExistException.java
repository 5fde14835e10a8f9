package com.bytedance.unbridge.exception;

/**
 * Thrown when a module registers a call name that another registered method already uses.
 */
public class MethodExistException extends Exception {

  public MethodExistException(String message) {
    super(message);
  }
}
