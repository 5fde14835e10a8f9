/*
 * Configures and starts the AppLog event logger once access is enabled. onAccessChanged returns
 * early on a disable signal or when ConfigListenerHolder.initialized is already set. It then wires
 * the shared config listeners into DeviceFacade and AppLog, checks the context, app info, channel,
 * package name, version and network client, and sets the logger flags. Next it starts TaskExecutor
 * and SessionManager and finally calls AppLog.init. The initialized flag is set only after
 * AppLog.init returns, so a throw from any check leaves it false, and a later enabled call runs
 * the whole sequence again.
 */
package app.analytics

import android.content.Context
import android.text.TextUtils
import app.device.id.DefaultSdkConfig
import app.device.id.DeviceFacade
import app.download.PrivateApiListener
import app.log.AppInfo2
import sdk.tracker.applog.util.DefaultServiceParams as AppInitParams
import app.log.data.TaskExecutor
import app.session.task.SessionManager
import app.util.device.AppUtils
import com.ss.android.common.applog.AppLog
import net.HttpClient
import net.StubHttpClient

/**
 * 初始化类
 */
class AppLogInitializer(private val context: Context, private val appContext: AppInfo2) : PrivateApiListener(
    true
) {

    override fun onAccessChanged(enable: Boolean) {
        if (!enable) {
            return
        }

        //由于此方法可能会重复调用，所以当该方法已经执行成功时，会直接返回
        if (ConfigListenerHolder.initialized) {
            return
        }

        // The same hub held by ConfigListenerHolder goes to DeviceFacade here and to AppLog as its
        // config update listener below.
        DeviceFacade.dispatcher.setPrimaryImplStandby(ConfigListenerHolder.configListeners)
        DeviceFacade.logEnabled = false
        DefaultSdkConfig.debugMode = false

        AppLog.setAppVersionMinor("1.3.0")
        // 添加Log埋点对Config接口的监听
        AppLog.setConfigUpdateListener(ConfigListenerHolder.configListeners)

        // 配置Config参数
        val burst = true
        val urlConfig = AppInitParams.DEFAULT

        val encryptConfig = LogEncryptConfig()

        AppUtils.checkNotNull(context, "context")
        AppUtils.checkNotNull(urlConfig, "urlConfig")
        AppUtils.checkNotNull(appContext, "appContext")
        // Initialization is refused while HttpClient.defaultClient is still a StubHttpClient.
        if (HttpClient.defaultClient is StubHttpClient) {
            throw IllegalArgumentException("net work client is not set")
        }
        AppLog.setAppContext(appContext)
        if (!TextUtils.isEmpty(null)) {
            AppLog.setReleaseBuild(null)
        }
        AppLog.setLogEncryptConfig(encryptConfig)
        val channel = appContext.channel
        if (TextUtils.isEmpty(channel)) {
            throw IllegalArgumentException("channel in appContext can not be empty")
        }
        AppLog.setChannel(channel)
        if (TextUtils.isEmpty(context.packageName)) {
            throw IllegalArgumentException("packageName from context can not be empty")
        }
        if (TextUtils.isEmpty(appContext.version)) {
            throw IllegalArgumentException("getVersion from appContext can not be empty")
        }
        AppLog.setNeedAntiCheating(false)
        AppLog.setTouristMode(true)
        AppLog.setAnonymous(false)
        AppLog.setActiveOnce(false)
        TaskExecutor.init()

        SessionManager.getInstance(context)

        AppLog.setPreInstallChannelCallback(null)
        // 3000 * 10 gives 30000 as the wait value.
        AppLog.setWaitDid(3000 * 10.toLong())
        AppLog.setChildModeBeforeInit(false)
        DeviceFacade.provider = null
        // This runs last, after channel, encryption and flags are set; burst is true on this path.
        AppLog.init(context, burst, urlConfig)
        ConfigListenerHolder.initialized = true

    }

}
