/*
 * Supplies the settings framework with its SettingsConfig, its SettingsLazyConfig and the request
 * parameters they carry. getConfig builds the config from a fresh set of helpers, the request
 * model from getRequestParamsModel and a builder of fixed values, then caches it. isDidValid ties
 * the two caches together: while the device or install id can't be parsed as a number, both the
 * request model and the config are rebuilt on every getConfig call. Once both ids parse, each is
 * built once and reused. The lazy config is built once and kept regardless of that flag.
 */
package com.bytedance.android.pi.settings.config

import android.app.Application
import android.os.Build

import com.bytedance.news.common.settings.SettingsConfigProvider

import app.info.AppUtil
import app.info.ChannelUtil
import app.settings.listener.none.AbSdkVersionReporter
import app.settings.listener.none.LruSharedPreferencesProvider
import app.settings.listener.none.NoOpSettingsListener
import app.settings.listener.none.PiLogger
import app.settings.listener.none.SettingsRequestServiceImpl
import app.settings.listener.none.StorageProvider
import app.executor.DispatcherPools
import app.hybrid.monitor.util.CommonUtils
import j.g.i0.a.b.e.n.SettingsRequestParams
import settings.core.SettingsConfig
import settings.core.SettingsLazyConfig

import java.util.concurrent.Executor

class SettingsConfigProviderImpl : SettingsConfigProvider {
    private var settingsRequestParamsModel: SettingsRequestParams? = null
    private var settingsConfig: SettingsConfig? = null
    private var settingsLazyConfig: SettingsLazyConfig? = null
    /**
     * Set only after both ids parse. It stays false after any parse failure, so both caches are
     * rebuilt on each call until a parse succeeds.
     */
    private var isDidValid = false

    /**
     * Fills fixed app values and values from Build, then the two ids. If toLong throws for either
     * id, the exception is swallowed and the model is returned anyway, possibly with deviceId set
     * but installId as the fresh model had it.
     */
    private fun getRequestParamsModel(): SettingsRequestParams {
        if (settingsRequestParamsModel == null || !isDidValid) {
            settingsRequestParamsModel = SettingsRequestParams()
            settingsRequestParamsModel?.aid = 6858
            settingsRequestParamsModel?.channel = ChannelUtil.getChannel()
            settingsRequestParamsModel?.platform = "android"
            settingsRequestParamsModel?.versionCode = 13000
            settingsRequestParamsModel?.updateVersionCode = 13000
            settingsRequestParamsModel?.deviceBrand = Build.BRAND
            settingsRequestParamsModel?.deviceModel = Build.MODEL
            settingsRequestParamsModel?.osApi = Build.VERSION.SDK_INT
            settingsRequestParamsModel?.osVersion = Build.VERSION.RELEASE
            try {
                // Worked case: a non-numeric device id makes toLong throw here, so the install id
                // is never read, isDidValid stays false, and the next call builds a new model.
                settingsRequestParamsModel?.deviceId = AppUtil.getDeviceId().toLong()
                settingsRequestParamsModel?.installId = AppUtil.getInstallId().toLong()
                isDidValid = true
            } catch (e: Exception) {
            }
        }
        // Non-null here, because the branch above assigns the field before anything in it can
        // throw.
        return settingsRequestParamsModel!!
    }

    /**
     * Rebuilt whenever isDidValid is false, so a config made while the ids failed to parse is
     * replaced on a later call.
     */
    override fun getConfig(): SettingsConfig {
        if (settingsConfig == null || !isDidValid) {
            val context = CommonUtils.getAppContext()
            val inMainProcess = AppUtil.isInMainProcess()
            val storageProvider = StorageProvider()
            val requestService = SettingsRequestServiceImpl()
            // A separate instance goes to builder.requestService, while requestService goes to the
            // constructor.
            val extraRequestService = SettingsRequestServiceImpl()
            val preferencesProvider = LruSharedPreferencesProvider()
            // This runs before the context check, so the id parse and the isDidValid update happen
            // even when the config then fails to build.
            val requestParamsModel = getRequestParamsModel()
            val logger = PiLogger()
            val versionReporter = AbSdkVersionReporter()
            // Every task the framework hands to this executor runs on DispatcherPools.mainPool
            // under the name settingsConfig.
            val executor = Executor { command -> DispatcherPools.mainPool.runNamed("settingsConfig", command) }
            val listener = NoOpSettingsListener.INSTANCE
            // A null context throws IllegalArgumentException and leaves settingsConfig as it was.
            if (context == null) {
                throw IllegalArgumentException("context\u4e0d\u80fd\u4e3a\u7a7a")
            }
            val builder = SettingsConfig.Builder()
            builder.store = storageProvider
            builder.executor = executor
            // retryDelay of 120000 is one thirtieth of this 3600000 interval.
            builder.updateInterval = 3600000L
            builder.retryDelay = 120000L
            builder.sharedPrefsFactory = preferencesProvider
            builder.logger = logger
            builder.isMainProcess = inMainProcess
            builder.OooOO0 = true
            builder.OooOO0O = true
            builder.abSdkVersionCallback = versionReporter
            builder.OooOO0o = 7
            builder.settingsListener = listener
            // This is the model cached in settingsRequestParamsModel. A rebuilt model reaches the
            // framework only through a rebuilt config, which the shared isDidValid check provides.
            builder.requestParams = requestParamsModel
            builder.requestService = extraRequestService
            builder.OooOOOo = false
            builder.OooOOo0 = true
            builder.OooOOo = true
            // An Application context is passed as it is; any other context is swapped for its
            // applicationContext.
            settingsConfig = if (context is Application) {
                SettingsConfig(context, requestService, builder)
            } else {
                SettingsConfig(context.applicationContext, requestService, builder)
            }
        }
        return settingsConfig!!
    }

    /**
     * Built once and never rebuilt: unlike getConfig, this has no isDidValid check.
     */
    override fun getLazyConfig(): SettingsLazyConfig {
        if (settingsLazyConfig == null) {
            settingsLazyConfig = SettingsLazyConfig(
                SettingsLazyConfig.Builder().apply {
                    // Same figure as versionCode and updateVersionCode in the request model, here as a string.
                    updateVersionCode = "13000"
                }
            )
        }
        return settingsLazyConfig!!
    }

    companion object {
        /**
         * Switch read by AbTestManager when it records an exposure: when on, the exposure is
         * checked against the settings host's config. Off unless set.
         */
        @JvmStatic
        var defaultFlag: Boolean = false

        /**
         * Switch read by SettingsFactory: when on, settings bound through the AB-test hook are kept
         * in the AB-test store. On unless cleared.
         */
        @JvmStatic
        var isAbTestStorageEnabled: Boolean = true
    }
}
