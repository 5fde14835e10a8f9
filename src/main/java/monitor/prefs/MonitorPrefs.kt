/*
 * Reads strings from the monitor_sp preferences using the application taken from
 * HybridMultiMonitor when this object is first initialized. If that application is null or no
 * value is stored, the default is returned. Each call fetches the preferences again and keeps them
 * in mSharedPreferences.
 */
package monitor.prefs

import android.content.Context
import android.content.SharedPreferences
import com.bytedance.android.monitorV2.HybridMultiMonitor

object MonitorPrefs {


    private val application=HybridMultiMonitor.getInstance().application


    private var mSharedPreferences: SharedPreferences? = null


    fun getStringPref(
        key: String,
        default: String
    ): String {
        return application?.run {

            mSharedPreferences = getSharedPreferences(
                "monitor_sp",
                Context.MODE_PRIVATE
            )
            mSharedPreferences?.getString(key, default)
            ?: default
        }
            ?: default


    }

}
