/*
 * Mutable record pairing a call name with its UNBridgeCallback, plus a timeout and the time the
 * entry was added; it only holds these values and applies no timing logic itself.
 */
package com.bytedance.unbridge.model;

import com.bytedance.unbridge.UNBridgeCallback;

public class CallEntity {
  private long timeout;

  public long getAddTime() {
    return addTime;
  }

  public void setAddTime(long addTime) {
    this.addTime = addTime;
  }

  private long addTime;
  private String callName;
  private UNBridgeCallback callback;

  public String getCallName() {
    return callName;
  }

  public void setCallName(String callName) {
    this.callName = callName;
  }

  public UNBridgeCallback getCallback() {
    return callback;
  }

  public void setCallback(UNBridgeCallback callback) {
    this.callback = callback;
  }

  public long getTimeout() {
    return timeout;
  }

  public void setTimeout(long timeout) {
    this.timeout = timeout;
  }
}
