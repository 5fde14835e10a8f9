/*
 * Gson-mapped group card message that holds room ids, member count, group name, description, icon,
 * verify status and share token, while its hint is a fixed string resource.
 */
package app.im.message.hint

import app.hybrid.monitor.util.CommonUtils
import app.party.message.PartyMessage
import com.bytedance.android.pi.R
import com.google.gson.annotations.SerializedName

 class GroupCardMessage : PartyMessage() {
    @SerializedName("im_room_id")
    var imRoomId = 0L

    @SerializedName("member_count")
    var memberCount = 0

    @SerializedName("room_id")
    var roomId = 0L

    @SerializedName("room_category")
    var roomType = 0

    @SerializedName("group_name")
    var groupName = ""

    @SerializedName("group_desc")
    var groupDesc = ""

    @SerializedName("group_icon")
    var groupIcon = ""

    /**
     * Starts at 1, unlike the other numeric fields, which start at 0.
     */
    @SerializedName("verify_status")
    var verify = 1

    @SerializedName("share_token")
    var shareToken = ""


    override val msgHint: CharSequence
        get() = CommonUtils.getStringRes(R.string.im_msg_group_card_hint)
}
