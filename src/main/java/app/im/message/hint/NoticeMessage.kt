/*
 * Gson-mapped notice message that shows a fixed hint and formats the notice text into its content.
 */
package app.im.message.hint

import app.hybrid.monitor.util.CommonUtils
import app.party.message.PartyMessage
import com.bytedance.android.pi.R
import com.google.gson.annotations.SerializedName

class NoticeMessage : PartyMessage() {
    override val isVisible: Boolean
        get() = true

    @SerializedName("notice_text")
    var noticeText: String = ""

    override val msgHint: CharSequence
        get() = CommonUtils.getStringRes(R.string.im_msg_notice_int)

    /**
     * Differs from msgHint: the hint is fixed text, while the content embeds noticeText.
     */
    override val msgContent: CharSequence
        get() = CommonUtils.getAppResources()
            .getString(R.string.im_msg_notice_content, noticeText)
}
