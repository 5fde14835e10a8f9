/*
 * Gives a message of an unrecognized kind a visible placeholder. The hint and the content both
 * return the same im_msg_unknown_visible_hint resource string.
 */
package app.im.message.hint

import app.hybrid.monitor.util.CommonUtils
import app.party.message.PartyMessage
import com.bytedance.android.pi.R
import java.io.Serializable

/**
 * 未知消息，需要展示消息提醒
 */
class UnknownVisibleMessage : PartyMessage(), Serializable {
    override val msgHint: CharSequence
        get() = CommonUtils.getStringRes(R.string.im_msg_unknown_visible_hint)

    override val msgContent: CharSequence
        get() = CommonUtils.getStringRes(R.string.im_msg_unknown_visible_hint)
}
