/*
 * Single callback that receives a message as JSON text; UnityUtil.callUnityBridge ignores the
 * string it returns.
 */
package com.bytedance.unbridge.utils;

public interface IListener {

  String onCallback(String json);

}
