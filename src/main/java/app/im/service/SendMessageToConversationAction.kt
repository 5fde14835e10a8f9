/*
 * Holds one message for a single conversation and sends it when invoked, discarding the result.
 */
package app.im.service

internal class SendMessageToConversationAction(
    private val conversationShortId: Long,
    private val msgType: Int,
    private val msgContent: String,
    private val extMap: Map<String, String>
) {
    suspend operator fun invoke() {
        MessageModelService.sendMessage(arrayListOf(conversationShortId), msgType, msgContent, extMap)
    }
}
