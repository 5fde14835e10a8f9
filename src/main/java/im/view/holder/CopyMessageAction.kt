/*
 * When the tip is tapped, parses the holder's bound message and passes its msgId and content text
 * to RoomService.saveRoomName; nothing happens if parsing yields null, and boundMessage must
 * already be set.
 */
package im.view.holder

import app.identity.api.RoomService
import app.im.event.MessageParser
import app.core.locator.PluginManager
import app.dialog.tips.TipsDialog

class CopyMessageAction(private val holder: TextMessageViewHolder) : TipsDialog.TipsListener() {
    override fun onTipsClick() {
        val message = MessageParser.parseMessageContent(holder.boundMessage!!.message) ?: return
        PluginManager.getApi(RoomService::class.java).saveRoomName(holder.boundMessage!!.message.msgId,
            message?.msgContent.toString())
    }
}
