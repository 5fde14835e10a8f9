/*
 * Reports WeChat share entrance exposure to analytics. The holder passes page, position and uid at
 * construction. Each invocation with true sends one pi_share_entrance_show event and writes the
 * same params to the debug log.
 */
package app.home.recommend.viewholder

import app.share.monitor.ShareChannel
import app.share.monitor.ShareType
import com.bytedance.android.pi.log.PiLog
import com.ss.android.common.lib.AppLogNewUtils
import app.hybrid.monitor.util.CommonUtils
import org.json.JSONObject

// Exposure listener of the WeChat share entrance: reports it as shown
class WxShareEntranceLogger(private val page: String, private val position: String, private val uid: String) :
    Function1<Boolean, Unit> {
    override fun invoke(shareSucceed: Boolean) {
        // A false argument sends and logs nothing.
        if (shareSucceed) {
            val shareType = ShareType.USER
            val shareButtonType = ShareChannel.WX
            // The params hold five keys; the share type is always USER and the button type is the
            // type value of WX.
            val params = JSONObject()
            CommonUtils.putJsonValueSilently(params, "pi_current_page", page)
            CommonUtils.putJsonValueSilently(params, "pi_current_position", position)
            CommonUtils.putJsonValueSilently(params, "pi_share_type", shareType.type)
            CommonUtils.putJsonValueSilently(params, "pi_share_button_type", shareButtonType.type)
            CommonUtils.putJsonValueSilently(params, "pi_share_id", uid)
            AppLogNewUtils.onEventV3("pi_share_entrance_show", params)
            PiLog.d("ShareMonitor", "pi_share_entrance_show -> $params")
        }
    }
}
