/*
 * Reacts to the outcome of a share started from an activity. A success shows the party success
 * toast, and success, failure and cancel all set partyShareListener to null.
 */
package app.share.panel

import android.app.Activity
import app.share.event.ShareEventHandler
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R

class ActivityShareCallback(private val activity: Activity) : ShareEventHandler() {
    override fun onShareSuccess(channelType: j.g.x0.a.b.a.d.ShareChannel) {
        ToastUtils.showResource(activity, R.string.share_party_success_toast)
        partyShareListener = null
    }

    override fun onShareFailed(code: Int, errorMsg: String, channelType: j.g.x0.a.b.a.d.ShareChannel) {
        partyShareListener = null
    }

    override fun onShareCancel(channelType: j.g.x0.a.b.a.d.ShareChannel) {
        partyShareListener = null
    }
}
