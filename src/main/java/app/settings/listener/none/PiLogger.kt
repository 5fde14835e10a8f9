/*
 * Forwards debug and error messages to PiLog, while reporting itself as disabled through
 * isEnabled.
 */
package app.settings.listener.none

import app.settings.api.SettingsLogger
import com.bytedance.android.pi.log.PiLog

class PiLogger : SettingsLogger {
    override fun isEnabled(): Boolean = false

    override fun d(tag: String, msg: String) {
        PiLog.d(tag, msg)
    }

    override fun e(tag: String, msg: String) {
        PiLog.e(tag, msg)
    }
}
