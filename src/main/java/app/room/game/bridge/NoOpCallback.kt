/*
 * Bridge handler that ignores its argument and always returns SUCCESS.
 */
package app.room.game.bridge

import com.bytedance.pi.android.unity.bridge.BridgeResponse

class NoOpCallback {
    suspend fun invoke(parsedJsValues: String): BridgeResponse {
        return BridgeResponse.SUCCESS
    }
}
