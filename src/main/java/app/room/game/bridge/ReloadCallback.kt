package app.room.game.bridge

import android.os.Looper
import app.pi.util.MainHandlerHolder
import com.bytedance.pi.android.unity.bridge.BridgeResponse

/** The game's "requestAddEvent": opens the party creation for this room (as the detail page's add-activity button). */
class ReloadCallback(private val owner: GameActionCallbacks) {
    suspend fun invoke(parsedJsValues: String): BridgeResponse {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            owner.roomPresenter.session.sessionCallbacks.showRoomMeta(owner.activity)
        }
        else {
            // Off the main thread the reload is only queued, so SUCCESS does not mean it has
            // already run.
            MainHandlerHolder.mainHandler.post {
                owner.roomPresenter.session.sessionCallbacks.showRoomMeta(owner.activity)
            }
        }
        return BridgeResponse.SUCCESS
    }
}
