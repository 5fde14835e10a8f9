package app.room

/**
 * Room-page actions that code outside the room screen triggers through PluginManager.
 */
interface IRoomService {

    /** Opens the share panel of the started room page; without a started room page nothing happens. */
    fun clearRoom()
}
