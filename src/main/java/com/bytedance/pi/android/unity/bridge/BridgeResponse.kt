/*
 * Result sent back over the Unity bridge: a status code with a result string, serialised as a JSON
 * object with keys code and result.
 */
package com.bytedance.pi.android.unity.bridge

import androidx.annotation.Keep
import org.json.JSONObject

@Keep
data class BridgeResponse(
  val code: Int,
  val result: String = "",
) {
  /**
   * Any 2xx code counts as success; SUCCESS is 200 with an empty result.
   */
  val isSuccess: Boolean
    get() = code in 200..299

  fun toJsonString(): String {
    return JSONObject()
      .put("code", code)
      .put("result", result)
      .toString()
  }

  companion object {
    @JvmField
    val SUCCESS = BridgeResponse(200)
  }
}
