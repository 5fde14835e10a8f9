/*
 * Acts as a (Boolean) -> Unit callback that, when told the share entrance is showing, sends a
 * pi_share_entrance_show event with the page, position and user id given at construction, plus a
 * fixed user share type and Douyin button type. A false argument does nothing. The same event JSON
 * is also written to the debug log under the ShareMonitor tag.
 */
package app.home.recommend.viewholder

import app.hybrid.monitor.util.CommonUtils
import app.share.monitor.ShareChannel
import app.share.monitor.ShareType
import com.bytedance.android.pi.log.PiLog
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

class ShareEntranceLogger(private val page: String, private val position: String, private val uid: String) : (Boolean) -> Unit {
    override fun invoke(isShowing: Boolean) {
        if (isShowing) {
            val shareType = ShareType.USER
            val shareButtonType = ShareChannel.DOUYIN
            val shareMonitorEvent = JSONObject()
            CommonUtils.putJsonValueSilently(shareMonitorEvent, "pi_current_page", page)
            CommonUtils.putJsonValueSilently(shareMonitorEvent, "pi_current_position", position)
            CommonUtils.putJsonValueSilently(shareMonitorEvent, "pi_share_type", shareType.type)
            CommonUtils.putJsonValueSilently(shareMonitorEvent, "pi_share_button_type", shareButtonType.type)
            CommonUtils.putJsonValueSilently(shareMonitorEvent, "pi_share_id", uid)
            AppLogNewUtils.onEventV3("pi_share_entrance_show", shareMonitorEvent)
            PiLog.d("ShareMonitor", "pi_share_entrance_show -> $shareMonitorEvent")
        }
    }
}
