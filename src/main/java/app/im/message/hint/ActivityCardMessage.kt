/*
 * Gson-mapped message that carries an activity card with its room category and conversation id,
 * and always shows a fixed hint string.
 */
package app.im.message.hint

import app.hybrid.monitor.util.CommonUtils
import app.party.message.PartyMessage
import com.bytedance.android.pi.R
import com.bytedance.android.pi.party.bean.PartyDetails
import com.google.gson.annotations.SerializedName

 class ActivityCardMessage : PartyMessage() {
    @SerializedName("room_category")
    var roomType = 0

    @SerializedName("conversation_id")
    var conversationShortId = 0L

    /**
     * Stays null when the payload has no card_data, so readers must null-check it.
     */
    @SerializedName("card_data")
    var cardData: PartyDetails? = null

    override val msgHint: CharSequence
        get() = CommonUtils.getStringRes(R.string.im_msg_activity_card_hint)
}
