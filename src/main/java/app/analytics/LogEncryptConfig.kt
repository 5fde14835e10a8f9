package app.analytics

import com.ss.android.common.applog.AppLog

class LogEncryptConfig : AppLog.m_2{
    /**
     * All three members of AppLog.m_2 return true here.
     */
    override fun OooO00o(): Boolean {
        return true
    }

    override fun OooO0O0(): Boolean {
        return true
    }

    override fun OooO0OO(): Boolean {
        return true
    }
}
