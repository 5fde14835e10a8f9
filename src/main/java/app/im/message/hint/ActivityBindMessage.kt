/*
 * Gson-mapped message for an activity being bound, whose hint fills a string resource with the
 * activity name.
 */
package app.im.message.hint

import app.hybrid.monitor.util.CommonUtils
import app.party.message.PartyMessage
import com.bytedance.android.pi.R
import com.google.gson.annotations.SerializedName

 class ActivityBindMessage : PartyMessage() {
    @SerializedName("activity_id")
    var activityId = 0L

    @SerializedName("activity_name")
    var activityName = ""

    /**
     * The name is read on each access, so an empty activityName yields the resource text with an
     * empty argument.
     */
    override val msgHint: CharSequence
        get() = CommonUtils.getAppResources()
            .getString(R.string.im_msg_bind_new_activity_content, activityName)
}
