/*
 * Writes Unity's text to the info log under one fixed tag and always reports success.
 */
package pi.unity.bridge.handlers

import com.bytedance.android.pi.log.PiLog
import com.bytedance.pi.android.unity.bridge.BridgeResponse

class LogInfoHandler {
    suspend operator fun invoke(param: String) : BridgeResponse {
        PiLog.i("UnityCommonApi", param)
        return BridgeResponse.SUCCESS
    }
}
