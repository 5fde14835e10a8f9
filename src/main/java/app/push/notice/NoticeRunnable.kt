/*
 * Main-thread half of notice handling: refreshes user info, then shows a non-dismissible tips
 * dialog titled with the notice on the top activity.
 */
package app.push.notice

import app.core.locator.PluginManager
import app.profile.impl.ProfileApi
import app.ui.dialog2.TipsDialog
import banner.handler.TopActivityHolder
import com.bytedance.android.pi.R

internal class NoticeRunnable(val message: String) : Runnable {
    override fun run() {
        PluginManager.getApi(ProfileApi::class.java).refreshUserInfo()
        val activity = TopActivityHolder.shared.topActivity
        // With no top activity, the refresh still happens but no dialog appears.
        if (activity != null) {
            val builder = TipsDialog.Builder(activity)
            builder.setTitle(message)
            builder.setMessage(activity.getString(R.string.push_i_know))
            builder.dismissible = false
            builder.build().show()
        }
    }
}
