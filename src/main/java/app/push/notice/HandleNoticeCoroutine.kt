/*
 * Handles a push notice from a channel message. It parses the payload as JSON and, for type 1 with
 * a data object, refreshes user info and shows a non-dismissible tips dialog. When called off the
 * main thread, it hands that work to NoticeRunnable on the main handler.
 */
package app.push.notice

import android.os.Looper
import app.core.locator.PluginManager
import app.pi.util.MainHandlerHolder
import app.profile.impl.ProfileApi
import app.ui.dialog2.TipsDialog
import banner.handler.TopActivityHolder
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.common.wschannel.model.WsChannelMsg
import org.json.JSONObject

internal fun handleNoticeCoroutine(wsChannelMsg: WsChannelMsg) {
    try {
        val payload = String(wsChannelMsg.getPayload())
        PiLog.i("NoticeManager", payload)
        val msgJson = JSONObject(payload)
        // Other types, or a missing type (read as 0), are ignored.
        when (msgJson.optInt("type")) {
            1 -> {
                val message = msgJson.optJSONObject("data")?.optString("content")
                // Null only when data is absent; a missing content becomes an empty string and
                // still shows a dialog.
                if (message != null) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        PluginManager.getApi(ProfileApi::class.java).refreshUserInfo()
                        val activity = TopActivityHolder.shared.topActivity
                        if (activity != null) {
                            val builder = TipsDialog.Builder(activity)
                            builder.setTitle(message)
                            builder.setMessage(activity.getString(R.string.push_i_know))
                            builder.dismissible = false
                            builder.build().show()
                        }
                    } else {
                        MainHandlerHolder.mainHandler.post(NoticeRunnable(message))
                    }
                }
            }
        }
    }
    catch (e: Exception) {
        // Any failure, including a malformed payload, is logged and dropped.
        PiLog.e("NoticeManager", "handleForbidIm $e")
    }
}
