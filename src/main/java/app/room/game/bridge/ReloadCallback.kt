package app.room.game.bridge

import android.os.Looper
import app.pi.util.MainHandlerHolder
import com.bytedance.pi.android.unity.bridge.BridgeResponse

class ReloadCallback(private val owner: GameActionCallbacks) {
    suspend fun invoke(parsedJsValues: String): BridgeResponse {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            owner.roomPresenter.gameView.unityView.reload(owner.activity)
        }
        else {
            // Off the main thread the reload is only queued, so SUCCESS does not mean it has
            // already run.
            MainHandlerHolder.mainHandler.post {
                owner.roomPresenter.gameView.unityView.reload(owner.activity)
            }
        }
        return BridgeResponse.SUCCESS
    }
}
