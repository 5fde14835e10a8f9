package app.room.data

import app.im.listener.MessageListener
import com.bytedance.android.pi.im.model.PiIMMessage
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class ImMessageListener(
    private val manager: ImMessageManager,
    private val msgFlow: MutableSharedFlow<ImMsg>,
    private val ctrlMsgFlow: MutableSharedFlow<String>
) : MessageListener {
    override fun onMessageStatusChanged(piIMMessage: PiIMMessage, status: Int) {
        // Only status 2 is passed on, through the same path as received messages.
        if (piIMMessage.messageStatus == 2) {
            onGetMessage(listOf(piIMMessage))
        }
    }

    override fun onGetPreviewMessage(list: List<PiIMMessage>) {
        manager.session.coroutineScope.launch {
            // Oldest first; onNewMsg runs one message at a time in this coroutine.
            val msgList =
                list.sortedBy { it.getCreateAt() }
            for (msg in msgList) {
                manager.onNewMsg(msgFlow, ctrlMsgFlow, msg)
            }
        }
    }

    override fun onMessageInvisible(message: PiIMMessage) {
        // Writes to mutedUserIds lock on the collection itself.
        synchronized(manager.mutedUserIds) {
            manager.mutedUserIds.add(message.getMessageId())
        }

        GlobalScope.launch {
            var uidFlow = manager.uidFlow
            if (uidFlow == null) {
                uidFlow = MutableSharedFlow()
                manager.uidFlow = uidFlow
            }
            // With no collector active, emit returns at once and the id is lost.
            uidFlow.emit(message.getMessageId())
        }
    }

    override fun onGetMessage(list: List<PiIMMessage>) {
        manager.session.coroutineScope.launch {
            val msgList =
                list.sortedBy { it.getCreateAt() }
            for (msg in msgList) {
                manager.onNewMsg(msgFlow, ctrlMsgFlow, msg)
            }
        }
    }
}
