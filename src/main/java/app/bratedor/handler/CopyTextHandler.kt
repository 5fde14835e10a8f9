/*
 * Copies the URI's "text" query parameter to the system clipboard and, independently, posts its
 * "toast" parameter as a toast; each step runs only when its parameter is present. The clipboard
 * write is made on the KnotContext's target object after the two Util calls. Returns true even
 * when neither parameter exists.
 */
package app.bratedor.handler

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.os.Bundle

import com.bytedance.bdauditsdkbase.Util
import com.bytedance.knot.base.Context as KnotContext

import app.hybrid.monitor.util.CommonUtils
import app.router2.UriHandler
import utils.ToastHolder
import utils.ToastShower

class CopyTextHandler : UriHandler {
    override fun handle(context: Context, uri: Uri, extras: Bundle): Boolean {
        val copyText = uri.getQueryParameter("text")
        if (null != copyText) {
            // Obtained through CommonUtils.application rather than the passed context.
            val clipboard: ClipboardManager =
                CommonUtils.application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("text", copyText)
            // clipboard writes are reported to the audit SDK before they happen
            val knotContext = KnotContext.createInstance(
                clipboard, this,
                "com/bytedance/android/pi/main/home/handler/CopyTextHandler", "saveClipboard", ""
            )
            Util.reportWithNpth("DANGER_NOT_HIGH_FREQUENCY_API_CALL")
            Util.tryRaiseWarningOnLocalTest("setPrimaryClip")
            (knotContext.targetObject as ClipboardManager).setPrimaryClip(clip)
        }
        uri.getQueryParameter("toast")?.let {
            val currentToast = ToastHolder.currentToast
            val applicationContext = context.applicationContext
            // Posted to ToastHolder's handler, with the caller's application context.
            ToastHolder.handler.post(ToastShower(applicationContext, it, 0, null, 0, 0))
        }
        return true
    }
}
