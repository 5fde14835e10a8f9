package app.home.recommend.viewholder

import app.share.monitor.ShareChannel
import app.share.monitor.ShareType
import com.bytedance.android.pi.log.PiLog
import com.ss.android.common.lib.AppLogNewUtils
import app.hybrid.monitor.util.CommonUtils
import org.json.JSONObject

// Exposure listener of the QQ share entrance: reports it as shown
class QqShareEntranceLogger(private val page: String, private val position: String, private val uid: String) :
    Function1<Boolean, Unit> {
    /**
     * Same as the WeChat logger except for ShareChannel.QQ. Nothing is reported when the
     * argument is false. Changes to keys or event name should be made in all three loggers
     * together.
     */
    override fun invoke(shareSucceed: Boolean) {
        if (shareSucceed) {
            val shareType = ShareType.USER
            val shareButtonType = ShareChannel.QQ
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
