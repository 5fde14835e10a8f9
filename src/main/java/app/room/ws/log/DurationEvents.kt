/*
 * Measures named durations and reacts to websocket connection states. Loading the object registers
 * its one reporting listener in DurationTracker under three keys. trackStart records a start time,
 * and trackEnd computes the elapsed milliseconds and hands them to that key's listener, which logs
 * the value and sends it as an event. The connection listener only posts a task to the main
 * handler for the connected, failed and unknown states.
 */
package app.room.ws.log

import app.info.AppUtil
import app.im.event.IMLog
import j.g.a.g.ws.WsConnectListener
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject
import app.ws.state.ConnectEvent
import app.ws.state.ConnectionState

object DurationEvents {

    @JvmField
    val durationListener = object : DurationListener {
        // Sends a JSON object whose single field is named by the key and holds the duration, for
        // example {"ws_connect_duration": 350}.
        override fun onDuration(key: String, duration: Long) {
            val jsonObj = JSONObject()
            jsonObj.put(key, duration)
            AppLogNewUtils.onEventV3("pi_dev_room_ws", jsonObj)
            IMLog.d("IMEventUtils", "pi_dev_room_ws $key $duration")
        }
    }

    @JvmField
    val connectionListener = object : WsConnectListener {
        override fun onConnectEvent(event: ConnectEvent?, jsonObject: JSONObject?) {
            // A null event, or any other state, posts nothing.
            when (event?.state) {
                ConnectionState.CONNECTED -> {
                    AppUtil.mainHandler.post(DisconnectLogTask.INSTANCE)
                }
                ConnectionState.CONNECT_FAILED, ConnectionState.CONNECTION_UNKNOWN -> {
                    AppUtil.mainHandler.post(ConnectLogTask.INSTANCE)
                }
                else -> {
                }
            }
        }
    }

    init {
        // The registration runs on the object's first use, so calling trackStart or trackEnd
        // guarantees these keys are registered first.
        DurationTracker.registerListener("room_duration", durationListener)
        DurationTracker.registerListener("ws_connect_duration", durationListener)
        DurationTracker.registerListener("ws_disconnect_duration", durationListener)
    }

    @JvmStatic
    fun trackStart(key: String) {
        IMLog.d("IMEventUtils", "trackStart $key")
        // Calling trackStart again before trackEnd overwrites the earlier start time.
        DurationTracker.durationStarts[key] = System.currentTimeMillis()
    }

    @JvmStatic
    fun trackEnd(key: String) {
        IMLog.d("IMEventUtils", "trackEnd $key")
        val durationStarts = DurationTracker.durationStarts
        // Without a recorded start, nothing is reported. Removing the start makes a second
        // trackEnd a no-op. For example, a start at 1000 and an end at 1350 report 350. A key with
        // no registered listener is timed but never reported.
        durationStarts[key]?.let { startTime ->
            durationStarts.remove(key)
            val duration = System.currentTimeMillis() - startTime
            DurationTracker.listeners[key]?.onDuration(key, duration)
        }
    }

}
