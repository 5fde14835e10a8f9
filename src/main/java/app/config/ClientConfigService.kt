/*
 * Keeps one remote client config for the whole process: getConfig serves it from memory, else from
 * the locally stored string, and on that first load attaches a login-state listener. Refreshes are
 * started by fetchConfig or by login callbacks and run on GlobalScope. Each refresh fetches from
 * the network, replaces the memory copy, stores successful responses, and then notifies listeners
 * on the main thread. The storage key changes with the login service's getSessionTimeout value.
 */
package app.config

import app.account.login.LoginService
import app.cache.CommonSpStore
import app.core.locator.PluginManager
import app.download.check.ApiClient
import app.download.progress.GsonConverter
import app.hybrid.monitor.util.launchInScope
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.model.common.ClientConfig
import com.bytedance.android.pi.model.common.ClientConfigResp
import com.bytedance.android.pi.network.request.NetworkException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 普通 API 调用
 *
 * 客户端远端配置开关相关逻辑
 */
object ClientConfigService {

    private const val TAG = "CommonConfigsService"

    /**
     * 配置监听者，强制刷新后在主线程回调
     */
    val listeners = ArrayList<ClientConfigListener>()

    /**
     * 是否已处理过首次登录状态回调
     */
    @Volatile
    private var isListening = false

    /**
     * 是否已注册登录状态监听器
     */
    @Volatile
    private var isRefreshing: Boolean = false

    /**
     * 内存缓存
     */
    @Volatile
    private var cachedConfig: ClientConfig? = null

    /**
     * 同步获取配置
     * 优先找内存缓存，然后找本地缓存
     *
     * @return 远端配置
     */
    fun getConfig(): ClientConfig {
        if (cachedConfig == null) {
            // Runs only while the memory cache is empty; a missing or unparsable stored string
            // falls back to a default ClientConfig, which is then kept in memory.
            cachedConfig = try {
                val spCache = CommonSpStore.instance.getString2(getCacheKey())
                PiLog.i(TAG, "get sp cache, $spCache")
                GsonConverter.fromJson(spCache, ClientConfig::class.java)
            } catch (e: Exception) {
                PiLog.i(TAG, "get sp cache error, $e")
                ClientConfig()
            }
            // 确保登录状态监听器已注册
            registerAccountListener()
        }
        // Gives a fresh default if the parse above produced null.
        return cachedConfig ?: ClientConfig()
    }

    /**
     * 注册登录状态监听器，登录后强制刷新配置
     */
    private fun registerAccountListener() {
        // 防止重复注册
        if (isRefreshing) {
            return
        }
        // Set before the listener is attached, so later getConfig calls that find the cache empty
        // do not register a second listener.
        isRefreshing = true
        val accountApi = PluginManager.getApi(LoginService::class.java)
        accountApi.setLoginStateListener { isLogin ->
            val scope = GlobalScope
            // The first callback ignores isLogin and, through launchInScope with 600000L,
            // refreshes only if the login service reports a logged-in user. Later callbacks
            // refresh at once on login and do nothing on logout.
            if (!isListening) {
                isListening = true
                launchInScope(scope, 600000L) {
                    if (accountApi.isLogin()) {
                        forceRefresh()
                    }
                }
            } else {
                if (isLogin) {
                    scope.launch {
                        forceRefresh()
                    }
                }
            }
        }
    }

    /**
     * Requests the config in the background (e.g. at app start); the result replaces the cached
     * config and reaches every listener on the main thread.
     */
    fun fetchConfig() {
        GlobalScope.launch {
            forceRefresh()
        }
    }

    /**
     * 强制刷新配置接口，并通知所有监听者
     */
    private suspend fun forceRefresh() {
        // Replaces the cache even when the request failed, in which case the config of a default
        // ClientConfigResp is used.
        cachedConfig = getFromNetwork()
        withContext(Dispatchers.Main) {
            listeners.forEach { listener ->
                listener.onConfigChanged(cachedConfig!!)
            }
        }
    }

    /**
     * 请求客户端配置
     * @return ClientConfig 对象
     */
    private suspend fun getFromNetwork(): ClientConfig {
        val commonConfigsResp = try {
            ApiClient.get<ClientConfigResp> {
                url = "https://api.service.example/pi/api/client_logic/get_client_config"
            }
        } catch (e: NetworkException) {
            // 请求错误
            PiLog.i(TAG, "queryCommonConfigs error, $e")
            ClientConfigResp()
        }

        // Only a zero result code updates the stored string that getConfig reads back when memory
        // is empty.
        if (commonConfigsResp.baseResp.code == 0) {
            CommonSpStore.instance.putString(getCacheKey(), commonConfigsResp.config.toString())
        }

        return commonConfigsResp.config
    }

    /**
     * 与登录账号相关的缓存key
     */
    private fun getCacheKey(): String {
        return "pi_common_configs_service_${PluginManager.getApi(LoginService::class.java).getSessionTimeout()}"
    }
}
