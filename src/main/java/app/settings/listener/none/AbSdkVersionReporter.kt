/*
 * Passes each non-null version string to AppLog as its AB SDK version; null updates are ignored.
 */
package app.settings.listener.none

import app.settings.api.SettingsCallback
import com.ss.android.common.applog.AppLog

class AbSdkVersionReporter : SettingsCallback {

    override fun onUpdate(version: String?) {
        if (version != null) {
            AppLog.setAbSDKVersion(version)
        }
    }
}
