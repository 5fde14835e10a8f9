/*
 * Opens a URL with an ACTION_VIEW intent when a dialog button is clicked. The launch goes through
 * startActivityKnot, which always reports the intent first and may then block a market jump with a
 * toast instead of starting an activity. The dialog itself is left open here.
 */
package app.main.friend

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.bytedance.bdauditsdkbase.Util
import com.bytedance.bdauditsdkbase.hook.InstallApkEventMonitor
import com.bytedance.knot.base.Context as KnotContext

class UpgradeLinkClickAction(val url: String, val context: Context) : (Dialog, View) -> Unit {
    override fun invoke(dialog: Dialog, view: View) {
        // Uri.parse does not validate the URL, so a malformed one only fails when an activity
        // tries to handle it.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivityKnot(KnotContext.createInstance(context, this, "com/bytedance/android/pi/main/AppUpgradeManager\$showUpgradeDialog\$1\$1", "invoke", ""), intent)
    }

    companion object {
        // Reports the jump; an intercepted market jump shows a toast instead of starting the activity.
        @JvmStatic
        fun startActivityKnot(context: KnotContext, intent: Intent) {
            InstallApkEventMonitor.report("request_startActivity_knot", intent)
            if(InstallApkEventMonitor.interceptMarketJump(intent)) {
                Util.showToast("无法下载，前往应用商店下载")
                return
            }
            (context.targetObject as Context).startActivity(intent)
        }
    }
}
