/*
 * Stores play state 1 at the given position on the server, and sends the pause control only on
 * success.
 */
package app.room.data

internal suspend fun RoomManageManager.pauseVideoJob(currentPosition: Long): Boolean {
    val ret = updatePlayStateInServer(1, currentPosition)

    if (ret) {
        sendVideoControl("pause", currentPosition)
    }

    return ret
}
