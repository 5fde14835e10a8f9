package app.util.ext

import app.im.model.Message2
import im.search.provider.ProviderHolder
import search.model.MessageMeta

/**
 * The search metadata of the message; its content is empty for a message that can't be shown
 * (recalled, deleted, refused by the server or with no text), as ConversationMetaSync keeps it.
 */
fun Message2.toMessageMeta(): MessageMeta {
    val content = if (!isRecalled && svrStatus == 0 && !isDeleted) ProviderHolder.provider!!.formatContent(this) else ""
    return MessageMeta(sender.toString(), conversationId, uuid, msgType, createdAt, content)
}
