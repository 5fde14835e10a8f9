/*
 * Handles pushed new-preview-message notifications and routes each one to the registered
 * ConvPreviewManager instances for the same conversation. Messages claimed by
 * CommandMessage.handle are consumed without routing. A manager that has not reached the newest
 * page is skipped. When a manager's latestIndex equals the push's previous index, the message is
 * added and reported as a one-message page; otherwise a NEWER reload from latestIndex is started.
 */
package j.g.x.a.preview

import app.conversation.sync.PushMessageHandler
import app.im.model.ChatMessage
import app.im.model.TraceStruct
import app.im.proto.request.ResponseBody
import com.bytedance.im.core.internal.link.handler.CommandMessage
import com.bytedance.im.core.proto.IMCMD
import com.bytedance.im.core.proto.MessageDirection
import im.link.LinkLog

object PreviewNotifyHandler : PushMessageHandler(IMCMD.NEW_PREVIEW_MSG_NOTIFY.value) {
    /**
     * Each ConvPreviewManager adds itself here on construction; this object never removes entries.
     */
    var managers = arrayListOf<ConvPreviewManager>()

    override fun handleMessage(cmd: Int, response: ResponseBody, traceStruct: TraceStruct) {
        // A null message skips the interceptor but then matches no manager, because conId is a
        // non-null String.
        response.has_new_message_notify?.let { msgBody ->
            //interceptor
            if (msgBody.message?.let { CommandMessage.handle(it) } == true) {
                return
            }

            // Each registered manager is judged by its conversation id, upToNewest and
            // latestIndex.
            managers.forEach { manager ->
                if (msgBody.message?.conversation_id != manager.conId) {
                    return@forEach
                }
                // Pushes are ignored until a NEWER load has reported that it reached the newest
                // page.
                if (!manager.upToNewest) {
                    LinkLog.logInfo("onReceiveMsg no isUpToNewest")
                    return@forEach
                }

                val previousIndex: Long? = msgBody.previous_msg_index_in_conv
                // A push continues the list only when its previous index equals latestIndex. For
                // example, latestIndex 40 with previous 40 adds the message; previous 38 or null
                // starts a reload from 40 to fill the gap.
                if (previousIndex == null || previousIndex != manager.latestIndex) {
                    LinkLog.logInfo("onReceiveMsg not continue = ${msgBody.previous_msg_index_in_conv} maxIndex =${manager.latestIndex}")
                    manager.loadMessages(
                            MessageDirection.NEWER,
                            manager.latestIndex,
                            manager.batchSize,
                            PageDataCallback(manager)
                    )
                } else {

                    LinkLog.logInfo("onReceiveMsg not continue  = ${msgBody.previous_msg_index_in_conv}")
                    // latestIndex is read from the head of mMsgList right after the add, without
                    // resorting.
                    manager.mMsgList.addList(manager.convertMessages(listOf(msgBody.message)))
                    manager.latestIndex = manager.mMsgList.first().index

                    // The page reuses the converted message with latestIndex and the pushed
                    // message's index; here the last argument is conId, whereas loadMessages
                    // passes convSeq as text.
                    val pageData = ChatMessage(
                            manager.convertMessages(listOf(msgBody.message)),
                            manager.latestIndex,
                            msgBody.message.index_in_conversation,
                            manager.convSeq,
                            manager.conId
                    )
                    manager.notifyPageLoaded(pageData)
                }
            }


        }
    }

}
