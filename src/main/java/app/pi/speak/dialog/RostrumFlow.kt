/*
 * Contract for a rostrum request flow. It is started with a context, a room and a callback that
 * gets a RostrumAction plus optional JSON extras, and it also receives bridge events.
 */
package app.pi.speak.dialog

import android.content.Context
import bridge.callback2.BridgeEventCallback
import com.bytedance.android.pi.room.model.RoomInfo
import org.json.JSONObject

interface RostrumFlow : BridgeEventCallback {
    fun start(context: Context, roomInfo: RoomInfo, callback: FlowCallback)
    fun cancel()
    fun stop()
    fun release()
    interface FlowCallback {
        fun onResult(state: RostrumAction, extras: JSONObject?)
    }
}
