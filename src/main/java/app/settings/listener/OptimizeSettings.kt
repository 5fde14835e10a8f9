/*
 * Keeps the long setting common_optimize_settings both in memory and in a private preferences file
 * of the same name plus .sp. The file is read into the cache at most once, and both copies are
 * rewritten when a settings update carries the key. The object's init loads the value on first
 * use, so later loadOptimizeValue calls normally return the cached number without touching disk.
 */
package app.settings.listener

import android.content.Context
import app.settings.api.SettingsSnapshot
import com.ss.android.common.app.AbsApplication
import settings.core.SettingsUpdateListener

object OptimizeSettings : SettingsUpdateListener {

    /**
     * -1 marks the value as not yet loaded; while the cache stays below zero, loadOptimizeValue
     * reads the file again, and a missing key reads as 0.
     */
    private var cachedOptimizeValue = -1L

    init {
        val appContext = AbsApplication.getAppContext()
        loadOptimizeValue(appContext)
    }

    fun loadOptimizeValue(context: Context): Long {
        if (cachedOptimizeValue < 0) {
            try {
                val prefs = context.getSharedPreferences(
                    "common_optimize_settings.sp",
                    Context.MODE_PRIVATE
                )
                if (prefs != null) {
                    cachedOptimizeValue =
                        prefs.getLong("common_optimize_settings", 0L)
                }
            } catch (t: Throwable) {
                // ignored
            }
        }
        return cachedOptimizeValue
    }

    override fun onSettingsUpdate(settings: SettingsSnapshot?) {
        val snapshot = settings ?: return
        val values = snapshot.values
        if (values != null && values.has("common_optimize_settings")) {
            val newValue =
                values.optLong("common_optimize_settings", 0L)
            val context = AbsApplication.getAppContext()
            // The cache takes the new value before the write, so it stays current even if
            // persisting throws; for example, an update of 7 is returned by loadOptimizeValue at
            // once, while apply() writes it asynchronously.
            cachedOptimizeValue = newValue
            try {
                val prefs = context.getSharedPreferences(
                    "common_optimize_settings.sp",
                    Context.MODE_PRIVATE
                )
                if (prefs != null) {
                    val editor = prefs.edit()
                    if (editor != null) {
                        val apply =
                            editor.putLong(
                                "common_optimize_settings",
                                newValue
                            )
                        if (apply != null) {
                            apply.apply()
                        }
                    }
                }
            } catch (t: Throwable) {
                // ignored
            }
        }
    }
}
