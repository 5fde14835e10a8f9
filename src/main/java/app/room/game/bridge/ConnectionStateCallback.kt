/*
 * Reads the connection state from a bridge message and forwards it to the Unity bridge on the main
 * thread, either directly or through a posted ConnectionStateRunnable; it always returns success.
 */
package app.room.game.bridge

import android.os.Looper
import app.pi.util.MainHandlerHolder
import com.bytedance.android.pi.log.PiLog
import com.bytedance.pi.android.unity.bridge.BridgeResponse
import org.json.JSONObject

/**
 * Called when the connection state changes.
 */
class ConnectionStateCallback(val gameActions: GameActionCallbacks) {
    suspend fun invoke(params: String): BridgeResponse {
        // Defaults to connected, so params that fail to parse still report connected; any state
        // other than exactly "connected" gives false.
        var isConnected = true
        try {
            val data = JSONObject(params)
            isConnected = data.optString("state") == "connected"
        } catch (e: Exception) {
            PiLog.e("Room@Pi", "GameActionCallbacks.onConnectionStateChanged: failed, params = $params", e)
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            gameActions.unityBridge.onConnectionStateChanged(isConnected)
        } else {
            MainHandlerHolder.mainHandler.post(ConnectionStateRunnable(gameActions, isConnected))
        }
        return BridgeResponse.SUCCESS
    }
}
