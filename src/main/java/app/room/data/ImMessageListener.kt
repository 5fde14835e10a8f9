/*
 * Bridges IM callbacks into the manager's coroutine pipeline: visible messages, single or batched,
 * are sorted and passed one by one to onNewMsg with both flows, while hidden messages are recorded
 * in mutedUserIds and emitted on the manager's uid flow.
 */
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
        // Only a status change to 2 is forwarded, handled as a batch of one.
        if (piIMMessage.messageStatus == 2) {
            onMessagesReceived(listOf(piIMMessage))
        }
    }

    override fun onMessagesLoaded(list: List<PiIMMessage>) {
        // Each batch runs in its own coroutine in the session scope, so ordering across separate
        // batches depends on that scope.
        manager.session.coroutineScope.launch {
            val msgList =
                list.sortedBy { it.createAt }
            for (msg in msgList) {
                manager.onNewMsg(msgFlow, ctrlMsgFlow, msg)
            }
        }
    }

    /** A message the server hid: its sender is muted from now on. */
    fun onMessageInvisible(message: PiIMMessage) {
        // The set's own lock guards this add.
        synchronized(manager.mutedUserIds) {
            manager.mutedUserIds.add(message.messageId)
        }

        GlobalScope.launch {
            var uidFlow = manager.uidFlow
            // The flow is created and stored on first use. With default settings and no
            // collectors, the emitted id is dropped.
            if (uidFlow == null) {
                uidFlow = MutableSharedFlow()
                manager.uidFlow = uidFlow
            }
            uidFlow.emit(message.messageId)
        }
    }

    override fun onMessageReceived(message: PiIMMessage) {
        // A hidden message mutes its sender; any other is handled like a batch of one.
        if (!message.isVisibleMessage()) {
            onMessageInvisible(message)
        } else {
            onMessagesReceived(listOf(message))
        }
    }

    override fun onMessagesReceived(list: List<PiIMMessage>) {
        manager.session.coroutineScope.launch {
            val msgList =
                list.sortedBy { it.createAt }
            for (msg in msgList) {
                manager.onNewMsg(msgFlow, ctrlMsgFlow, msg)
            }
        }
    }
}
