/*
 * Gson-mapped member message that carries a type code and optional user info.
 */
package app.im.message.hint

import app.party.message.PartyMessage
import com.bytedance.android.pi.im.model.msg.SimpleUserInfo
import com.google.gson.annotations.SerializedName

/**
 * msgHint is not overridden, so the hint is the base hint string.
 */
class MemberMessage : PartyMessage() {

    companion object

    @SerializedName("type")
    var type = 0

    @SerializedName("user_info")
    var userInfo: SimpleUserInfo? = null
}
