/*
 * Singleton slot holding one room session, null until something sets it.
 */
package app.room.data

object SessionHolder {
    var session: RoomSessionManager.RoomSession? = null
}
