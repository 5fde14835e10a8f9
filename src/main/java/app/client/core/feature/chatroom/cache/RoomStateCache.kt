package app.client.core.feature.chatroom.cache

/**
 * The state kept for the room the user is in: its entries and its id (-1 no room). Leaving a room
 * (LeaveRoomRunnable) empties it.
 */
object RoomStateCache {
    @JvmField
    val items = mutableListOf<Any>()

    @JvmField
    var roomId = -1L
}
