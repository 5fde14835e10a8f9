/*
 * Stores play state 2 with position -1 on the server, then sends resume on success.
 */
package app.room.data

internal suspend fun RoomManageManager.resumeVideoJob(): Boolean {
    val ret = updatePlayStateInServer(2, -1)

    if (ret) {
        sendVideoControl("resume", -1)
    }

    return ret
}
