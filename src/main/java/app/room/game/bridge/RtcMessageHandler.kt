/*
 * Answers a Unity bridge message with 200 and a device id from RoomPlugin's authApi, or with 500
 * when authApi is unset; a null message is passed on as an empty string.
 */
package app.room.game.bridge

import com.bytedance.android.pi.room.RoomPlugin
import com.bytedance.pi.android.unity.bridge.BridgeResponse
import pi.unity.bridge.handlers.UnityBridge

class RtcMessageHandler : UnityBridge.MessageHandler {
    override suspend fun invoke(msg: String?): BridgeResponse {
        val rtcService = RoomPlugin.getInstance().authApi
            ?: return BridgeResponse(500, "rtcService not set")
        return BridgeResponse(200, rtcService.requestDeviceId(msg.orEmpty()))
    }
}
