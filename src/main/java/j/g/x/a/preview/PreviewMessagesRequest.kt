/*
 * Request for a page of preview messages in one conversation. It hands the previewer messages body
 * to its listener only when the request succeeded and the body's status equals PREVIEW_OP_SUCCEED.
 * Any other non-null request goes to handleResult, and a null request is dropped.
 */
package j.g.x.a.preview

import app.conversation.sync.RequestBase
import app.event.listener.Listener
import app.im.proto.request.PreviewerMessagesBody
import app.im.request.RequestItem
import com.bytedance.im.core.proto.IMCMD
import com.bytedance.im.core.proto.PreviewOperationStatus

/**
 * 根据会话ID获取消息
 */
class PreviewMessagesRequest(listener: Listener<PreviewerMessagesBody>) : RequestBase<PreviewerMessagesBody>(
        IMCMD.PREVIEWER_GET_MESSAGES_BY_CONVERSATION.value,
        listener) {
    override fun dispatch(request: RequestItem?, slaveResponse: Runnable?) {
        if (canHandle(request)) {
            // canHandle has already checked that this body is non-null; the Elvis throw only
            // satisfies the nullable type.
            listener?.onEvent(request?.response?.body?.previewer_messages_in_conversation_body ?: throw NullPointerException())
        } else if (request != null) {
            handleResult(request)
        }
    }

    override fun requiresResponse(): Boolean {
        return true
    }

    /**
     * All four checks must pass: a non-null request flagged successful, a previewer messages body,
     * and its status equal to PREVIEW_OP_SUCCEED.
     */
    override fun canHandle(request: RequestItem?): Boolean {
        return request != null &&
                request.isSuccess &&
                request.response?.body?.previewer_messages_in_conversation_body != null &&
                request.response?.body?.previewer_messages_in_conversation_body?.status == PreviewOperationStatus.PREVIEW_OP_SUCCEED.value
    }
}
