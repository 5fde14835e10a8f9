/*
 * Stores play state 3 on the server, sends stop, then updates the session's local room info flow.
 */
package app.room.data

import kotlinx.coroutines.flow.update

internal suspend fun RoomManageManager.stopVideoJob(): Boolean {
    val ret = updatePlayStateInServer(3, -1)

    if (ret) {
        sendVideoControl("stop", -1)

        // Room info with an error code stays as it is; otherwise a clone, not the current value,
        // gets state 3 and this session.
        session.roomInfoFlow.update {
            if (it.errorCode != 0) it else it.clone().also { roomInfo -> roomInfo.metaInfo.playInfo.playState = 3; roomInfo.session = session }
        }
    }

    return ret
}
