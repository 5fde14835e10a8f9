/*
 * Describes one bridge-callable method as MethodUtil.parseModule registers it: the call name it is
 * looked up by, the reflected Method, the module instance it belongs to, and the ParamInfo list
 * built from its UNBridgeParam annotations. The sync, mixCall and threading flags are copied as
 * they are from the UNBridgeMethod annotation and are not interpreted here.
 */
package com.bytedance.unbridge.model;

import java.lang.reflect.Method;
import java.util.List;

public class MethodInfo {

  public String getCallName() {
    return callName;
  }

  public void setCallName(String callName) {
    this.callName = callName;
  }

  public Method getMethod() {
    return method;
  }

  public void setMethod(Method method) {
    this.method = method;
  }

  public List<ParamInfo> getParams() {
    return params;
  }

  public void setParams(List<ParamInfo> params) {
    this.params = params;
  }

  public Object getObj() {
    return obj;
  }

  public void setObj(Object obj) {
    this.obj = obj;
  }

  public boolean isSync() {
    return sync;
  }

  public void setSync(boolean sync) {
    this.sync = sync;
  }

  public boolean isMixCall() {
    return mixCall;
  }

  public void setMixCall(boolean mixCall) {
    this.mixCall = mixCall;
  }

  public boolean isThreading() {
    return threading;
  }

  public void setThreading(boolean threading) {
    this.threading = threading;
  }

  private String callName;
  private Method method;
  /**
   * Holds only annotated parameters, so its size can be smaller than the method's parameter count.
   */
  private List<ParamInfo> params;
  private Object obj;
  private boolean sync;
  private boolean mixCall;
  private boolean threading;


}
