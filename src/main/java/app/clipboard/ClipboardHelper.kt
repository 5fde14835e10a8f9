/*
 * Reads a stored boolean clipboard flag, passing the strategy settings value as its default, and
 * logs both before returning the stored result.
 */
package app.clipboard

import app.cache.CommonSpStore
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.settings.strategy.PiCommonStrategySettings
import settings.core.ServiceLocator

object ClipboardHelper {
    fun isClipboardEnable(): Boolean {
        // Fetched on every call with no caching here, so a settings change is picked up on the
        // next check.
        val defaultValue =
            ServiceLocator.obtain(PiCommonStrategySettings::class.java).commonStrategyConfigs().clipboardPermissionDefault
        val value = CommonSpStore.instance.getBooleanWithDefault(
            "sp_key_clipbpard_perission",
            defaultValue
        )
        PiLog.i("PiClipboardHelper", "isClipboardEnable = $value, defaultValue = $defaultValue")
        return value
    }

}
