/*
 * Looks up the owner dialog's IM room info and asks the message reporter to load that
 * conversation, with a listener bound to the same dialog receiving the outcome.
 */
package app.room.volume

import app.conversation.sync.MessageReporter
import app.hybrid.monitor.util.CommonUtils
import app.im.service.MessageModelService
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R

class LoadConversationCoroutine(private val owner: SimpleCallbackDialog) {

    suspend fun load() {
        val roomInfo = MessageModelService.getImRoomInfo(owner.roomId)
        roomInfo?.let { info ->
            val imRoomInfo = info.imRoomInfo
            MessageReporter.getInstance().loadConversation(
                imRoomInfo.inboxType,
                imRoomInfo.conversationId,
                imRoomInfo.conversationShortId,
                imRoomInfo.conversationType,
                TalkConversationLoadListener(owner)
            )
        } ?: run {
            owner.dismiss()
            ToastUtils.showResource(CommonUtils.getContext(), R.string.common_msg_load_fail)
        }
    }
}
