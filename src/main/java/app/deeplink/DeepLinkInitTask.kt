/*
 * On each session start, initializes DeepLinkManager and then, only when the fixer's
 * lifecycleCallbacks is non-null, asks the fixer to correct the activity count. An exception from
 * that correction is logged and not rethrown.
 */
package app.deeplink

import android.app.Application
import app.analytics.SessionListenerHub.SessionListener
import app.deeplink3.DeepLinkActivityCountFixer
import com.bytedance.android.pi.log.PiLog

/**
 * 深链初始化任务
 */
class DeepLinkInitTask(
        private val application: Application,
        private val fixer: DeepLinkActivityCountFixer
) : SessionListener() {

    override fun onSessionStart() {
        DeepLinkManager.init(application)
        fixer.lifecycleCallbacks?.apply {
            try {
                fixer.fixActivityCount()
            } catch (e: Exception) {
                PiLog.e("DeepLinkActivityCountFi", "fixDeepLinkActivityCount: ", e)
            }
        }
    }
}
