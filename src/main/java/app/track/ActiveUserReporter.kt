/*
 * Reports an active user to AppLog, using the app context, each time access changes to enabled;
 * disabling does nothing.
 */
package app.track

import app.download.PrivateApiListener
import app.hybrid.monitor.util.CommonUtils
import com.ss.android.common.applog.AppLog

class ActiveUserReporter : PrivateApiListener(true) {

    override fun onAccessChanged(enabled: Boolean) {
        if (enabled) {
            AppLog.activeUser(CommonUtils.getAppContext())
        }
    }

}
