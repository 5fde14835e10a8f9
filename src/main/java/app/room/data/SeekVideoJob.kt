/*
 * Seeks on the server first; the seek control goes out only after success.
 */
package app.room.data

internal suspend fun RoomManageManager.seekVideoJob(position: Long): Boolean {
    val ret = seekVideoInServer(position)

    if (ret) {
        sendVideoControl("seek", position)
    }

    return ret
}
