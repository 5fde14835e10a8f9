package com.bytedance.unbridge;

import com.bytedance.unbridge.exception.MethodExistException;
import com.bytedance.unbridge.internal.NBridgeImpl;

import java.util.Map;

/**
 * Process-wide entry to the Unity bridge. The implementation is created on first use, since it
 * starts its timeout poll on the main looper.
 */
public class UNBridge {

  private static volatile IUNBridge sBridge;

  private static IUNBridge getBridge() {
    if (sBridge == null) {
      synchronized (UNBridge.class) {
        if (sBridge == null) {
          sBridge = new NBridgeImpl();
        }
      }
    }
    return sBridge;
  }

  /**
   * Calls the Unity target with params; callback gets the reply, a failure or a timeout.
   */
  public static void call(String targetName, Map<String, Object> params, UNBridgeCallback callback) {
    getBridge().call(targetName, params, callback);
  }

  /**
   * Where Unity's scripts hand a message to native: a call of a registered method, or the reply to
   * a call that native made.
   */
  public static void handleMsgFromUnity(String msg) {
    getBridge().handleMsgFromUnity(msg);
  }

  /**
   * Registers the annotated methods of module so that Unity can call them.
   */
  public static void registerModule(IBridgeModule module) throws MethodExistException {
    getBridge().registerModule(module);
  }

  /**
   * Sets the timeout in ms for calls that give none of their own; 0 or less is ignored.
   */
  public static void setCallbackTimeout(long timeout) {
    getBridge().setCallbackTimeout(timeout);
  }
}
