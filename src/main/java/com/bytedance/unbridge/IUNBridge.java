package com.bytedance.unbridge;

import com.bytedance.unbridge.exception.MethodExistException;

import java.util.Map;

import org.json.JSONObject;

/**
 * The bridge between native code and Unity: calls in both directions, events and listeners.
 */
public interface IUNBridge {

  void call(String targetName);

  void call(String targetName, Map<String, Object> params);

  void call(String targetName, JSONObject params);

  void call(String targetName, Map<String, Object> params, UNBridgeCallback callback);

  void call(String targetName, JSONObject params, UNBridgeCallback callback);

  void call(String targetName, Map<String, Object> params, UNBridgeCallback callback, long timeout);

  void call(String targetName, JSONObject params, UNBridgeCallback callback, long timeout);

  void handleMsgFromUnity(String msg);

  String handleMsgFromUnitySync(String msg);

  String handleUnityMixCall(String msg);

  void registerModule(IBridgeModule module) throws MethodExistException;

  void registerEvent(String eventName);

  void setCallbackTimeout(long timeout);

  void setCheckParamNull(boolean checkNull);

  boolean hasNativeAPI(String targetName);

  void listen(String targetName, UNBridgeCallback callback);

  void sendEvent(String eventName, JSONObject eventData);

  void sendEvent(String eventName, Map<String, Object> eventData);

  void unListen(String targetName);
}
