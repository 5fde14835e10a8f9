/*
 * Runs finishDirectly on the main thread, at once when already there, otherwise by posting it;
 * SUCCESS returns without waiting for a posted finish.
 */
package app.room.game.bridge

import android.os.Looper
import app.pi.util.MainHandlerHolder
import com.bytedance.pi.android.unity.bridge.BridgeResponse

class FinishActivityCallback(private val owner: GameActionCallbacks)  {
    suspend fun invoke(parsedJsValues: String): BridgeResponse {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            owner.activity.finishDirectly()
        }
        else {
            MainHandlerHolder.mainHandler.post {
                owner.activity.finishDirectly()
            }
        }
        return BridgeResponse.SUCCESS
    }
}
