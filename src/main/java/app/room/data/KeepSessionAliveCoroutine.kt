/*
 * Keeps a room session logged in across connection drops. It watches the shared connection-state
 * flow in WsMsgHelper, and on every CONNECTED state it logs the room in again. It then publishes
 * the login result to the session's room info flow.
 */
package app.room.data

import j.g.a.g.ws.WsMsgHelper
import app.util.CommonUtils
import app.room.data.RoomSessionManager.RoomSession
import app.ws.state.ConnectionState
import com.bytedance.android.pi.log.PiLog
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest

internal class KeepSessionAliveCoroutine(private val session: RoomSession) {

    suspend fun invoke() {
        var state = WsMsgHelper.connectFlow
        // If no flow exists yet, one is created and stored back, so later emitters and this
        // collector share the same instance.
        if (state == null) {
            state = MutableSharedFlow()
            WsMsgHelper.connectFlow = state
        }
        // Re-login the room each time the connection comes back
        state.collectLatest {
            if (ConnectionState.CONNECTED == it.state) {
                val loginInfo = RoomSessionManager.loginRoom(session)
                PiLog.i("Room@Pi", CommonUtils.newBuilderWithText("RoomSessionManager.keepSessionAlive: Frontier reconnected, re-login room[")
                                    .append(session.enterRoomParam).append("]. ").append(0 == loginInfo.errorCode).toString())
                // Only a successful login (errorCode 0) is linked to the session and emitted. A
                // failure is only logged.
                if (0 == loginInfo.errorCode) {
                    loginInfo.session = session
                    session.roomInfoFlow.emit(loginInfo)
                }
            }
        }
    }
}
