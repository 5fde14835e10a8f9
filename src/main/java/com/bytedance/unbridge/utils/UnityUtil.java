/*
 * Forwards bridge packets to a static IListener as JSON text. setContext must run first, because
 * without a listener the call fails, and that failure is caught and logged.
 */
package com.bytedance.unbridge.utils;

import org.json.JSONObject;

public class UnityUtil {

  private static IListener listener;

  private static String sUnityObjectName;

  public static void callUnityBridge(JSONObject json) {
    try {
      listener.onCallback(json.toString());
    } catch (Throwable e) {
      LogUtil.e("callUnityBridge", e);
    }
  }

  public static void setContext(IListener l) {
    listener = l;
  }

  public static void setUnityObjectName(String objectName) {
    sUnityObjectName = objectName;
  }
}
