package app.im.presenter

import app.chatroom.quickchat.GroupPanel
import app.im.model.ChatMessage
import app.im.model.Message2
import app.im.presenter.ConversationQuickChatPresenter.Companion.showNewest
import app.im.service.ConversationRegistry
import androidx.fragment.app.Fragment
import com.bytedance.android.pi.room.model.RoomInfo
import j.g.a.g.j.mvp.MikeView

/**
 * The room's quick-chat bar for a visitor (no member of the room conversation): follows the room
 * chat's preview feed and shows its newest message on the bar.
 */
class PreviewQuickChatPresenter(
    fragment: Fragment,
    private val panel: GroupPanel,
    roomInfo: RoomInfo
) : PreviewChatPresenter(), MikeView<GroupPanel> {

    override fun onRoomIdChanged(roomId: Long) {
        lastIndex = roomId
        previewManager = ConversationRegistry.obtain(roomId)
        previewManager.addObserver(this)
        previewManager.loadLatest(initListener)
    }

    override fun onInitSuccess(chatMessage: ChatMessage?) = panel.showNewest(previewManager.messages)

    override fun onPageLoaded(pageData: ChatMessage) = panel.showNewest(previewManager.messages)

    override fun onMessages(list: List<Message2>) = panel.showNewest(previewManager.messages)

    override fun onSpeakingChanged(map: Map<String, Any>) = unregister()

    override fun onMicStateChanged(map: Map<String, Any>) {}

    override fun onUserVolumeChanged(map: Map<String, Any>) {}

    override fun onRoomUserStatusChanged(map: Map<String, Any>) {}

    override fun createPresenter(): GroupPanel = panel
}
