package com.bytedance.unbridge;

import com.bytedance.unbridge.model.BridgeMsg;
import com.bytedance.unbridge.utils.MsgPacker;
import com.bytedance.unbridge.utils.UnityUtil;

import java.util.Map;

/**
 * One call received from Unity. A native method that takes it as a parameter answers Unity through
 * it, once, with a result or a failure.
 */
public class UNBridgeContext {

  private final BridgeMsg bridgeMsg;

  public UNBridgeContext(BridgeMsg bridgeMsg) {
    this.bridgeMsg = bridgeMsg;
  }

  public BridgeMsg getBridgeMsg() {
    return bridgeMsg;
  }

  /**
   * Sends a success reply carrying data (which may be null) back to Unity.
   */
  public void callBackResult(Map<String, Object> data) {
    UnityUtil.callUnityBridge(MsgPacker.packetCallbackMsg(bridgeMsg, data));
  }

  /**
   * Sends a failure reply with code and failMsg back to Unity.
   */
  public void callBackFailed(int code, String failMsg) {
    UnityUtil.callUnityBridge(MsgPacker.packetCallbackFailMsg(bridgeMsg, code, failMsg));
  }
}
