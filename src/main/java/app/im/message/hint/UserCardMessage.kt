/*
 * Holds a user card that Gson reads from user_id, short_user_id, user_name, user_desc, head_icon
 * and verify_status. Its hint is always the fixed im_msg_user_card_hint string.
 */
package app.im.message.hint

import app.hybrid.monitor.util.CommonUtils
import app.party.message.PartyMessage
import com.bytedance.android.pi.R
import com.google.gson.annotations.SerializedName

class UserCardMessage : PartyMessage() {
    @SerializedName("user_id")
    var uid: Long = -1

    @SerializedName("short_user_id")
    var shortUid: String = ""

    @SerializedName("user_name")
    var name: String = ""

    @SerializedName("user_desc")
    var desc: String = ""

    @SerializedName("head_icon")
    var headIcon: String = ""

    @SerializedName("verify_status")
    var verify: Int = 1

    /**
     * Read-only aliases that return uid and name unchanged.
     */
    val userId: Long
        get() = uid

    val userName: String
        get() = name

    override val msgHint: CharSequence
        get() = CommonUtils.getStringRes(R.string.im_msg_user_card_hint)
}
