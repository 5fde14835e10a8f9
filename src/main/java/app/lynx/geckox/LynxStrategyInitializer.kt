package app.lynx.geckox

import com.bytedance.android.pi.pilynx.lynx.setting.LynxStrategySettings
import settings.core.ServiceLocator

/**
 * Reads the server's Lynx strategy (settings key "pi_lynx_strategy_settings") when the Lynx plugin
 * loads.
 */
object LynxStrategyInitializer {

    /**
     * The Lynx offline strategy ("lynx_offline_settings"); 0 before initStrategy ran and when no
     * strategy is stored.
     */
    @JvmField
    @Volatile
    var offlineStrategy: Int = 0

    @JvmStatic
    fun initStrategy() {
        val config = ServiceLocator.obtain(LynxStrategySettings::class.java).lynxStrategyConfigs()
        offlineStrategy = config?.lynxOfflineSettings ?: 0
    }
}
