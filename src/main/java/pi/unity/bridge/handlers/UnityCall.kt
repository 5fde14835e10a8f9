/*
 * Holds a call queued before the bridge is ready, together with its resume callback.
 */
package pi.unity.bridge.handlers

import com.bytedance.pi.android.unity.bridge.BridgeResponse

data class UnityCall(
    val method: String,
    val param: String,
    val callback: (BridgeResponse) -> Unit,
)
