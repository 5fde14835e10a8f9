/*
 * Sets the room presenter's game visibility on the main thread, directly when already there and
 * otherwise by posting to the main handler. Only the exact string "hide" hides the game; any other
 * value, such as "show" or "Hide", shows it.
 */
package app.room.game.bridge

import android.os.Looper
import app.pi.util.MainHandlerHolder
import com.bytedance.pi.android.unity.bridge.BridgeResponse

class ToggleVisibilityCallback(private val owner: GameActionCallbacks) {
    suspend fun invoke(parsedJsValues: String): BridgeResponse {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            when (parsedJsValues) {
                "hide" -> owner.roomPresenter.setGameVisible(false)
                else   -> owner.roomPresenter.setGameVisible(true)
            }
        }
        else {
            MainHandlerHolder.mainHandler.post {
                when (parsedJsValues) {
                    "hide" -> owner.roomPresenter.setGameVisible(false)
                    else   -> owner.roomPresenter.setGameVisible(true)
                }
            }
        }
        // Returned right away, so when posted the reply can arrive before the visibility changes.
        return BridgeResponse.SUCCESS
    }
}
