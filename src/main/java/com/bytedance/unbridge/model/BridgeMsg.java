/*
 * Mutable holder for one decoded bridge message. MsgPacker.unPacketMsg fills it from incoming
 * JSON. packetCallbackMsg and packetCallbackFailMsg read its type, target, callback id and source
 * back to address a reply. No field is validated, so any of them may be null, empty or zero.
 */
package com.bytedance.unbridge.model;

import org.json.JSONObject;

public class BridgeMsg {

  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public String getMsgId() {
    return msgId;
  }

  public void setMsgId(String msgId) {
    this.msgId = msgId;
  }

  public String getCallbackId() {
    return callbackId;
  }

  public void setCallbackId(String callbackId) {
    this.callbackId = callbackId;
  }

  public int getSource() {
    return source;
  }

  public void setSource(int source) {
    this.source = source;
  }

  public String getTarget() {
    return target;
  }

  public void setTarget(String target) {
    this.target = target;
  }

  public JSONObject getData() {
    return data;
  }

  public void setData(JSONObject data) {
    this.data = data;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public JSONObject getParam() {
    return param;
  }

  public void setParam(JSONObject param) {
    this.param = param;
  }

  public int getNativeSdkVer() {
    return nativeSdkVer;
  }

  public void setNativeSdkVer(int nativeSdkVer) {
    this.nativeSdkVer = nativeSdkVer;
  }

  public int getUnitySdkVer() {
    return unitySdkVer;
  }

  public void setUnitySdkVer(int unitySdkVer) {
    this.unitySdkVer = unitySdkVer;
  }

  public String getFailMsg() {
    return failMsg;
  }

  public void setFailMsg(String failMsg) {
    this.failMsg = failMsg;
  }

  private String msgId;
  private String callbackId;
  private int source;
  private String target;

  private JSONObject data;
  private int type;
  private JSONObject param;

  /**
   * unPacketMsg always sets this to 3 whatever the incoming JSON holds, while unitySdkVer is read
   * from the "unity_sdk_ver" key.
   */
  private int nativeSdkVer;
  private int unitySdkVer;
  /**
   * unPacketMsg reads this from the "code" key and leaves it 0 when that key is absent.
   */
  private int code;
  private String failMsg;
}
