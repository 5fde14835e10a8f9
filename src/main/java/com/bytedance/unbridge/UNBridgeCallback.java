package com.bytedance.unbridge;

import org.json.JSONObject;

/**
 * Receives the one outcome of a call sent to Unity through the bridge: the reply's data, a
 * failure code with its message, or a timeout when no reply came in time.
 */
public interface UNBridgeCallback {

  /**
   * Unity replied; data is the reply's payload and may be null.
   */
  void onSuccess(JSONObject data);

  /**
   * Unity answered with a failure code; message may be null.
   */
  void onFailed(int code, String message);

  /**
   * No reply arrived within the call's timeout.
   */
  void onTimeout();
}
