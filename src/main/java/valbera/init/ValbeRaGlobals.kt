package valbera.init

import android.annotation.SuppressLint
import android.app.Application
import loader.resource.host.HostService
import sdk.callback.DisabledFeatureFlags
import sdk.callback.FeatureFlags
import sdk.callback.JsonCallback
import sdk.callback.LogSink
import sdk.callback.MonitorReporter
import sdk.callback.NoOpJsonCallback
import sdk.callback.NoOpLogSink
import sdk.callback.NoOpMonitorReporter
import sdk.callback.RequestHandler
import sdk.callback.ResourceStore
import sdk.callback.WebSession
import valbera.resource.config.ResourceConfig

@SuppressLint(
    "CI_ByteDanceKotlinRules_Static_Names",
    "StaticFieldLeak",
    "CI_StaticFieldLeak",
    "CI_NotAllowInvokeExecutorsMethods"
)
/**
 * Process-wide settings filled by the ValbeRaInitializer.init block. Logging, caching, monitoring
 * and feature flags default to no-op or disabled objects, so they are never null. The nullable
 * fields stay null until the block sets them.
 */
object ValbeRaGlobals {
    var application: Application? = null
    var lynxConfig: WebSession? = null
    var initConfig: ResourceConfig? = null
    var logger: LogSink = NoOpLogSink()
    var cacheStrategy: JsonCallback = NoOpJsonCallback()
    var monitor: MonitorReporter = NoOpMonitorReporter()
    var envSettings: FeatureFlags = DisabledFeatureFlags()
    var loggerReporter: ResourceStore? = null
    /**
     * When this is null, ValbeRaService.init returns at once and registers nothing.
     */
    var hostService: HostService? = null
    var serviceProvider: RequestHandler? = null
}
