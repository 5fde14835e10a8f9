/*
 * Asks the plugin's rtcService for an install id on the given channel, replying 200 with it, or
 * 500 when none is set.
 */
package app.room.game.bridge

import com.bytedance.android.pi.room.RoomPlugin
import com.bytedance.pi.android.unity.bridge.BridgeResponse

class RtcQueryCallback2 {
    suspend fun invoke(channel: String): BridgeResponse {
        val authApi = RoomPlugin.instance().rtcService ?: return BridgeResponse(500, "rtcService not set")
        val result = authApi.requestInstallId(channel)
        return BridgeResponse(200, result)
    }
}
