/*
 * Implements RoomService by routing each call to IM singletons and helpers. Entering and leaving a
 * room are posted as runnables to the main handler. Several getters simply return shared objects.
 * joinRoom either opens the chat directly or first shows a dialog whose callback opens it.
 * fetchRoomInfo launches realKickUser for the ids of the current mic members.
 */
package app.im

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.pi.util.MainHandlerHolder
import app.chat.data.RtcMemberList
import app.chatroom.fragment.ChatRoomFragment
import app.core.locator.safeGet
import app.identity.api.RoomService as HostRoomService
import app.im.event.IMLog
import app.im.event.realKickUser
import app.im.event.RtcKickPermission
import app.im.listener2.ListenerHolder
import app.im.model.Conversation
import app.im.service.AudioStateSource
import app.im.service.ConversationService
import app.im.service.ConversationServiceImpl
import app.im.service.EnterRoomRunnable
import app.im.service.KeyEventInterceptor
import app.im.service.LeaveRoomRunnable
import app.im.service.MessageSearchApi
import app.im.service.MessageSearchRepository
import app.im.service.PIMessageService
import app.im.service.PiRtcService
import app.im.service.RoomPartyService
import app.party.message.MikeMemberInfo
import app.room.volume.ResultCallback
import app.room.volume.SimpleCallbackDialog
import app.room.volume.VolumeKeyHandler
import com.bytedance.android.pi.room.model.RoomInfo
import com.bytedance.android.pi.util.AppLocation
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RoomServiceImpl : RoomService {
    /**
     * Returns the shared repository object, not a new instance.
     */
    override fun getMemberList(): MessageSearchApi = MessageSearchRepository

    override fun connect() {
        ImSessionManager.login()
    }

    override fun enterRoom(roomInfo: RoomInfo) {
        IMLog.d(
            "ImRoom",
            "onEnterRoom " + roomInfo.metaInfo.roomId
        )
        val runnable: Runnable =
            EnterRoomRunnable(
                roomInfo
            )
        // Posting runs the enter logic on the main thread after the current message; enter and
        // leave posts run in the order they were made.
        MainHandlerHolder.mainHandler.post(runnable)
    }

    override fun leaveRoom(roomInfo: RoomInfo) {
        IMLog.d(
            "ImRoom",
            "onExitRoom " + roomInfo.metaInfo.roomId
        )
        val runnable: Runnable =
            LeaveRoomRunnable(
                roomInfo
            )
        MainHandlerHolder.mainHandler.post(runnable)
    }

    override fun dispose() {
        // Triggers every registered listener; the listener list is left as it is.
        for (listener in ListenerHolder.listeners) {
            listener.onTriggered()
        }
    }

    override fun getRoomConfig(): AudioStateSource = PiRtcService

    override fun showFragment(
        fragment: Fragment,
        messageMaxId: Long,
        messageMinId: Long,
        openPanel: Int,
        title: String
    ) {
        (fragment as? ChatRoomFragment)?.handleOpenPanel(
            messageMaxId,
            messageMinId,
            openPanel,
            title
        )
    }

    override fun setMuted(isOpen: Boolean) {
        // isOpen enables the more button, both in the flag and on the popup if one is showing.
        VolumeKeyHandler.showMoreEnabled = isOpen
        IMLog.d(
            "CustomVolume",
            "change video state: $isOpen"
        )
        VolumeKeyHandler.popupWindow?.showMoreButton =  isOpen
    }

    override fun getUserState(): KeyEventInterceptor = VolumeKeyHandler

    override suspend fun fetchRoomInfo(
        context: Context,
        shortId: Long,
        conversationShortId: Long
    ) {
        // Collects the userId of each mic member and launches realKickUser in GlobalScope; the
        // function returns without waiting, and an empty member list launches nothing.
        val members: List<MikeMemberInfo> = RtcMemberList.members
        if (members.isEmpty() || members.size == 0) return
        val ids = LongArray(members.size)
        for (i in members.indices) {
            ids[i] = RtcMemberList.members[i].userId
        }
        GlobalScope.launch {
            realKickUser(ids, conversationShortId, context, shortId)
        }
    }

    override fun isRoomOpen(): Boolean = PiRtcService.isRtcRunning()

    override fun onRoomClosed() {
        FileChannelCloser.close()
    }

    override fun joinRoom(
        context: Context,
        shortId: Long,
        displayName: String
    ) {
        // Looks up the conversation for this shortId. If none is known, the dialog asks first and
        // InviteCallbackImpl opens the chat once it gets a result; otherwise the chat opens at
        // once.
        val conversationShortId =
            ConversationServiceImpl.shortIdByUid[shortId]
        if (conversationShortId == null) {
            SimpleCallbackDialog(
                context,
                shortId,
                InviteCallbackImpl(
                    context,
                    displayName
                )
            ).show()
        } else {
            openChat(context, conversationShortId, displayName)
        }
    }

    override fun getRoomStatus(): RoomPartyService = PIMessageService

    override suspend fun queryUsers(longArray: LongArray): Boolean {
        // The ids are passed on as they are.
        return RtcKickPermission.hasPermission(longArray)
    }

    override fun getRoomOwner(): ConversationService = ConversationServiceImpl

    override fun createFragment(
        roomInfo: RoomInfo,
        openPanel: Int
    ): Fragment {
        // Builds a new ChatRoomFragment on every call, carrying the room info and panel in its
        // arguments.
        val bundle = Bundle()
        bundle.putParcelable("arg_room_info", roomInfo)
        bundle.putInt("arg_open_pannel", openPanel)
        val fragment = ChatRoomFragment()
        fragment.arguments = bundle
        return fragment
    }

    /**
     * Holds the context and display name until the dialog reports a conversation, then opens its
     * chat.
     */
    internal class InviteCallbackImpl(private val context: Context, private val displayName: String) :
        ResultCallback {
        override fun onResult(conversation: Conversation) {
            openChat(context, conversation.conversationShortId, displayName)
        }
    }

    companion object {
        /** Opens the chat page of the conversation, its title prefilled with the display name. */
        fun openChat(context: Context, conversationShortId: Long, displayName: String) {
            // The RoomInfo carries only the conversation id and name; the remaining enterImRoom
            // arguments are fixed for every call.
            val roomInfo = RoomInfo()
            roomInfo.imRoomId = conversationShortId
            roomInfo.metaInfo.name = displayName
            safeGet(HostRoomService::class.java).enterImRoom(
                context, conversationShortId, 1, -1L, true, AppLocation("user_card"), roomInfo
            )
        }
    }
}
