package app.identity.api

import android.content.Context
import com.bytedance.android.pi.network.entity.BasicResponse

/**
 * The room module's entry points for other modules, looked up through PluginManager.
 */
interface RoomApi {

    /** Opens the room-creation page; isConvertedFromUserRoom marks a room made from a user room. */
    fun showRoomDialog(context: Context, isConvertedFromUserRoom: Boolean)

    /** Joins the group behind a share token; the server's answer (baseResp code 0 = joined). */
    suspend fun submitRoomAction(action: String): BasicResponse?

    /** Opens the detail page of the current room (the P2P page for a 1:1 room when fromUid is positive). */
    fun joinRoom(context: Context, fromUid: Long)
}
