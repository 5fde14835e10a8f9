/*
 * On dialog confirm, parses the message that the holder currently shows and saves its text through
 * the RoomService plugin API, keyed by the message id.
 */
package im.view.holder

import app.im.event.MessageParser
import app.identity.api.RoomService
import app.core.locator.PluginManager
import app.dialog.tips.TipsDialog

class TextMessageSaveTask(private val holder: TextReceiveMessageHolder) : TipsDialog.TipsListener() {
    override fun onTipsClick() {
        // The holder must have bound a message first, or the !! throws. A null parse result saves
        // the text "null".
        val parseMessageContent =
            MessageParser.parseMessageContent(holder.messageInfo!!.message)
        val api: RoomService = PluginManager.getApi(RoomService::class.java)
        api.saveRoomName(
            holder.messageInfo!!.message.msgId,
            parseMessageContent?.msgContent.toString()
        )
    }
}
