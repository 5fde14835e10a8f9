/*
 * Passes the raw bridge message unchanged to handleUpdateIntro and returns its response.
 */
package app.room.game.bridge

import com.bytedance.pi.android.unity.bridge.BridgeResponse

class PlayStateCallback(val gameActions: GameActionCallbacks) {
    suspend fun invoke(msg: String): BridgeResponse {
        return gameActions.handleUpdateIntro(msg)
    }
}
