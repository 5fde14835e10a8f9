/*
 * Abstract contract for reporting a room permission level, management ability and fetched state.
 */
package app.room.layout

abstract class RoomPermissionSource {
    abstract fun getPermissionLevel(): Int

    abstract fun canManage(): Boolean

    abstract suspend fun fetchState(): Boolean
}
