/*
 * Binds through the base class and logs the raw message as a warning, so unhandled message types
 * still get a row.
 */
package im.view.holder

import android.content.Context
import android.view.View
import app.party.message.MessageInfo
import com.bytedance.android.pi.log.PiLog

/**
 *占位消息
 */
class NoneMessageHolder(
    context: Context,
    itemView: View
) : BaseMsgViewHolder(itemView) {
    override fun bind2(messageInfo: MessageInfo) {
        super.bind2(messageInfo)
        // The tag joins to "IMLOGNoneViewHolder".
        PiLog.w("IMLOG" + "NoneViewHolder", "none: ${messageInfo.message}")
    }
}
