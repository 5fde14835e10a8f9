/*
 * Builds and parses the JSON packets the bridge exchanges. Every builder writes native_sdk_ver 3
 * and a fresh random UUID as msg_id. New calls, listens, unlistens and events use type 0, 1, 2 and
 * 3 with source 2. The two reply builders instead copy type, target, callback_id and source from
 * the received BridgeMsg, so a reply carries the request's addressing. unPacketMsg is the reverse
 * step, turning an incoming packet into a BridgeMsg.
 */
package com.bytedance.unbridge.utils;

import com.bytedance.unbridge.model.BridgeMsg;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class MsgPacker {

  public static JSONObject packetCallMsg(String target, JSONObject param, String callbackId) {
    // org.json's put with a null value removes the key, so failMsg and data, and callback_id when
    // callbackId is null, are absent from the packet rather than sent as JSON null.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("native_sdk_ver", 3);
      jsonObject.put("msg_id", getMsgId());
      jsonObject.put("type", 0);
      jsonObject.put("source", 2);
      jsonObject.put("target", target);
      jsonObject.put("callback_id", callbackId);
      jsonObject.put("param", param);
      jsonObject.put("code", 0);
      jsonObject.put("failMsg", null);
      jsonObject.put("data", null);
    } catch (Exception e) {
      LogUtil.e("packetCallMsg", e);
    }
    return jsonObject;
  }

  public static JSONObject packetCallMsg(String target, Map<String, Object> data, String callbackId) {
    // Converts the map into the JSONObject used as param, then builds the packet the same way as
    // the JSONObject overload.
    return packetCallMsg(target, new JSONObject(data), callbackId);
  }

  public static JSONObject packetEventMsg(String target, JSONObject data) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("native_sdk_ver", 3);
      jsonObject.put("msg_id", getMsgId());
      jsonObject.put("type", 3);
      jsonObject.put("target", target);
      jsonObject.put("source", 2);
      jsonObject.put("data", data);
      // The empty string keeps callback_id present with the value "", whereas null would drop the
      // key.
      jsonObject.put("callback_id", "");
      jsonObject.put("code", 0);
      jsonObject.put("failMsg", null);
      jsonObject.put("param", null);
    } catch (Exception e) {
      LogUtil.e("packetEventMsg", e);
    }
    return jsonObject;
  }

  public static JSONObject packetEventMsg(String target, Map<String, Object> data) {
    return packetEventMsg(target, new JSONObject(data));
  }

  public static JSONObject packetListenMsg(String target) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("native_sdk_ver", 3);
      jsonObject.put("msg_id", getMsgId());
      jsonObject.put("type", 1);
      jsonObject.put("source", 2);
      jsonObject.put("target", target);
      // A new callback id is generated here and is only returned inside the packet, so a caller
      // that has to match later messages to this listen must read "callback_id" from the result.
      jsonObject.put("callback_id", getCallbackId());
      jsonObject.put("param", null);
      jsonObject.put("code", 0);
      jsonObject.put("failMsg", null);
      jsonObject.put("data", null);
    } catch (Exception e) {
      LogUtil.e("packetListenMsg", e);
    }
    return jsonObject;
  }

  public static JSONObject packUnListenMsg(String target) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("native_sdk_ver", 3);
      jsonObject.put("msg_id", getMsgId());
      jsonObject.put("type", 2);
      jsonObject.put("source", 2);
      jsonObject.put("target", target);
      jsonObject.put("callback_id", "");
      jsonObject.put("param", null);
      jsonObject.put("code", 0);
      jsonObject.put("failMsg", null);
      jsonObject.put("data", null);
    } catch (Exception e) {
      LogUtil.e("packUnListenMsg", e);
    }
    return jsonObject;
  }

  /**
   * unPacket msg from json
   */
  public static BridgeMsg unPacketMsg(JSONObject json) {
    BridgeMsg msg = new BridgeMsg();

    try {
      // The opt getters never throw: a missing string key gives "", a missing int gives 0, and a
      // missing or non-object param or data gives null.
      msg.setMsgId(json.optString("msg_id"));
      msg.setCallbackId(json.optString("callback_id"));
      msg.setType(json.optInt("type"));
      msg.setTarget(json.optString("target"));
      msg.setParam(json.optJSONObject("param"));
      msg.setData(json.optJSONObject("data"));
      msg.setCode(json.optInt("code"));
      msg.setFailMsg(json.optString("failMsg"));
      msg.setSource(json.optInt("source"));
      // The native version is fixed at 3 rather than read from the packet, the same value every
      // builder here writes.
      msg.setNativeSdkVer(3);
      msg.setUnitySdkVer(json.optInt("unity_sdk_ver"));
    } catch (Exception e) {
      LogUtil.e("unPacketMsg", e);
    }
    return msg;
  }

  public static JSONObject packetCallbackMsg(BridgeMsg msg, JSONObject data) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("native_sdk_ver", 3);
      // The reply gets its own new msg_id; only callback_id, type, target and source tie it to the
      // request.
      jsonObject.put("msg_id", getMsgId());
      jsonObject.put("type", msg.getType());
      jsonObject.put("target", msg.getTarget());
      jsonObject.put("callback_id", msg.getCallbackId());
      jsonObject.put("source", msg.getSource());
      jsonObject.put("data", data);
      jsonObject.put("code", 0);
      jsonObject.put("failMsg", null);
      jsonObject.put("param", null);
    } catch (Exception e) {
      LogUtil.e("packetCallbackMsg", e);
    }
    return jsonObject;
  }

  public static JSONObject packetCallbackMsg(BridgeMsg msg, Map<String, Object> data) {
    if (data != null) {
      return packetCallbackMsg(msg, new JSONObject(data));
    }
    // The cast picks the JSONObject overload, since a bare null would match both overloads; the
    // reply then has no data key.
    return packetCallbackMsg(msg, (JSONObject) null);
  }

  public static JSONObject packetCallbackFailMsg(BridgeMsg msg, int code, String failMsg) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("native_sdk_ver", 3);
      jsonObject.put("msg_id", getMsgId());
      jsonObject.put("type", msg.getType());
      jsonObject.put("target", msg.getTarget());
      jsonObject.put("callback_id", msg.getCallbackId());
      jsonObject.put("source", msg.getSource());

      // Failure replies carry the given code and message and drop data, while success replies
      // always send code 0.
      jsonObject.put("code", code);
      jsonObject.put("failMsg", failMsg);
      jsonObject.put("data", null);
      jsonObject.put("param", null);
    } catch (Exception e) {
      LogUtil.e("packetCallbackFailMsg", e);
    }
    return jsonObject;
  }

  public static String getCallbackId() {
    // Returns a new random 36-character UUID string on each call, so ids differ from one call to
    // the next.
    return UUID.randomUUID().toString();
  }

  public static String getMsgId() {
    return UUID.randomUUID().toString();
  }
}
