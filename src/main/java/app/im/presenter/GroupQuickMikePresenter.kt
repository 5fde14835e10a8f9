package app.im.presenter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.chatroom.quickchat.GroupPanel
import app.im.service.PiRtcService
import app.party.message.MikeStatus
import com.bytedance.android.pi.room.model.RoomInfo

/**
 * The quick-mike presenter of a group room (every room type but 1): the chat bar's mic button
 * mutes and unmutes the local mic, and the bar shows the mic's state.
 */
class GroupQuickMikePresenter(fragment: Fragment, quickChatMvpView: GroupPanel, roomInfo: RoomInfo) :
    QuickMikePresenter(fragment, quickChatMvpView, roomInfo) {

    override fun attachView(container: ViewGroup) {
        refreshMikeState()
    }

    override fun refreshMikeState() {
        quickChatView.setMikeState(if (PiRtcService.isMikeMuted) MikeStatus.CLOSE else MikeStatus.OPEN)
    }

    override fun toggleMute() {
        // Without mic permission the mic is neither opened nor closed.
        if (!checkMicPermission()) return
        PiRtcService.setMuted(!PiRtcService.isMikeMuted)
        refreshMikeState()
    }
}
