/*
 * Holds a single loader configuration context, reached through Holder.INSTANCE because the
 * constructor is private. getConfig returns the GeckoLoaderConfig registered for a service and
 * falls back to defaultConfig.
 */
package app.loader

import android.app.Application
import com.bytedance.ies.bullet.service.base.IResourceLoaderService
import com.bytedance.ies.bullet.service.base.resourceloader.config.GeckoConfig
import loader.resource.config.GeckoLoaderConfig

class AppContext private constructor() {
    var application: Application? = null

    /**
     * The default wires DefaultLoaderDelegate and NoopLoadCallback, so an unregistered service
     * gets loaders that report nothing ready and load nothing.
     */
    var defaultConfig = GeckoLoaderConfig(
        "",
        "",
        listOf(""),
        "",
        "",
        "",
        GeckoConfig(
            "",
            "",
            DefaultLoaderDelegate()
        ),
        mutableMapOf(),
        NoopLoadCallback()
    )

    var serviceConfigs = mutableMapOf<IResourceLoaderService, GeckoLoaderConfig>()

    /**
     * A null service or one without an entry gets defaultConfig.
     */
    fun getConfig(service: IResourceLoaderService?): GeckoLoaderConfig =
        (serviceConfigs[service] ?: defaultConfig)

    object Holder {
        val INSTANCE = AppContext()

        val NULL_INSTANCE: Holder? = null
    }
}
