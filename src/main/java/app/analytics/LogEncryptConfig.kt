package app.analytics

import com.ss.android.common.applog.AppLog

class LogEncryptConfig : AppLog.LogEncryptConfig {
    /**
     * All three members of AppLog.LogEncryptConfig return true here.
     */
    override fun isEncryptEnabled(): Boolean {
        return true
    }

    override fun isSendEnabled(): Boolean {
        return true
    }

    override fun isGzipEnabled(): Boolean {
        return true
    }
}
