/*
 * Gson-mapped message for an activity start that holds the activity's id and name.
 */
package app.im.message.hint

import app.hybrid.monitor.util.CommonUtils
import app.party.message.PartyMessage
import com.bytedance.android.pi.R
import com.google.gson.annotations.SerializedName

 class ActivityStartMessage : PartyMessage() {
    @SerializedName("activity_id")
    var activityId = 0L

    @SerializedName("activity_name")
    var activityName = ""

    /**
     * The hint is fixed text, and neither activityId nor activityName is used in it.
     */
    override val msgHint: CharSequence
        get() = CommonUtils.getStringRes(R.string.im_msg_activity_start_content)
}
