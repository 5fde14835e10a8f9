package account.api.job

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import com.ss.android.common.lib.AppLogNewUtils
import j.g.x0.a.b.a.d.ShareChannel
import j.g.x0.a.b.a.model.ShareContent
import org.json.JSONObject

/**
 * Reports the answer of a third-party authorization step (type "auth", "bind" or "login") of a
 * platform: status 1 for success, 0 for failure with the platform's error code and detail. Keys of
 * extra are added as they are.
 */
fun reportOauthCallback(
    platform: String?,
    type: String,
    status: Int,
    errorCode: String?,
    errorDetail: String?,
    networkError: Boolean,
    extra: JSONObject?
) {
    val params = JSONObject()
    params.put("platform", platform ?: "")
    params.put("type", type)
    params.put("status", status)
    if (status == 0) {
        params.put("error_code", errorCode ?: "")
        params.put("error_detail", errorDetail ?: "")
        params.put("network_error", if (networkError) 1 else 0)
    }
    extra?.keys()?.forEach { key -> params.put(key, extra.opt(key)) }
    AppLogNewUtils.onEventV3("pi_oauth_callback", params)
}

/**
 * Shares the content's title, text and link as plain text through the system share sheet: straight
 * to the channel's app when it has one (WeChat, QQ, ...), else through the system chooser (SYSTEM).
 * False when there is nothing to share or no app takes the intent.
 */
fun shareWithSystemType(context: Context?, channel: ShareChannel?, content: ShareContent?): Boolean {
    if (context == null || channel == null || content == null) {
        return false
    }
    val text = listOf(content.text, content.targetUrl).filter { !it.isNullOrEmpty() }.joinToString("\n")
    if (text.isEmpty() && content.title.isNullOrEmpty()) {
        return false
    }
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        if (!content.title.isNullOrEmpty()) {
            putExtra(Intent.EXTRA_SUBJECT, content.title)
        }
        putExtra(Intent.EXTRA_TEXT, if (text.isEmpty()) content.title else text)
    }
    val packageName = ShareChannel.getSharePackageName(channel)
    val intent = if (packageName.isNullOrEmpty()) {
        Intent.createChooser(send, content.title)
    } else {
        send.setPackage(packageName)
    }
    if (context !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    return try {
        context.startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        false
    } catch (e: SecurityException) {
        false
    }
}
