/*
 * Declares the contract for room features: connecting to IM, loading users and room info through
 * suspend functions, building and showing a room fragment, joining, entering and leaving a room,
 * muting, and getters that return the related service objects. Implementations own the room
 * lifecycle, with dispose and onRoomClosed as its end points.
 */
package app.im

import android.content.Context
import androidx.fragment.app.Fragment
import app.im.service.AudioStateSource
import app.im.service.ConversationService
import app.im.service.KeyEventInterceptor
import app.im.service.MessageSearchApi
import app.im.service.RoomPartyService
import com.bytedance.android.pi.room.model.RoomInfo

interface RoomService {

    /** Logs in to the IM server (the ws channel and the conversation observers); a no-op when already logged in. */
    fun connect()

    fun isRoomOpen(): Boolean

    /**
     * A suspend function, so it must be called from a coroutine or from another suspend function.
     */
    suspend fun queryUsers(ids: LongArray): Boolean

    /**
     * Also a suspend function; it returns nothing, so results reach callers only through the
     * implementation's own state.
     */
    suspend fun fetchRoomInfo(context: Context, roomId: Long, instId: Long)

    fun dispose()

    fun createFragment(roomInfo: RoomInfo, mode: Int): Fragment

    fun joinRoom(context: Context, instId: Long, pin: String)

    fun enterRoom(roomInfo: RoomInfo)

    fun showFragment(
        fragment: Fragment,
        instId: Long,
        roomId: Long,
        mode: Int,
        title: String
    )

    fun setMuted(isMuted: Boolean)

    fun onRoomClosed()

    fun leaveRoom(roomInfo: RoomInfo)

    fun getRoomStatus(): RoomPartyService

    fun getRoomConfig(): AudioStateSource

    fun getUserState(): KeyEventInterceptor

    fun getRoomOwner(): ConversationService

    fun getMemberList(): MessageSearchApi
}
