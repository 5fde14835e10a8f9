/*
 * Gson-mapped message for a user opening the mike, whose hint names that user.
 */
package app.im.message.hint

import app.hybrid.monitor.util.CommonUtils
import app.party.message.PartyMessage
import com.bytedance.android.pi.R
import com.bytedance.android.pi.im.model.msg.SimpleUserInfo
import com.google.gson.annotations.SerializedName

 class MikeOpenMessage : PartyMessage() {
    @SerializedName("user_info")
    var userInfo: SimpleUserInfo? = null

    override val msgHint: CharSequence
        get() {
            // Returns an empty hint when userInfo or its name is null, instead of formatting with
            // a missing name.
            val name = userInfo?.name ?: return ""
            return CommonUtils.getAppResources().getString(R.string.im_msg_open_mike_notice_content, name)
        }
}
