/*
 * Sets up the deep link SDK once, giving it network, executor, app-link and dependency
 * implementations, and keeps a queue of deferred work and a map of scheme filters. init builds a
 * DeepLinkDependAbility, calls DeepLinkApi.init, starts the async referrer upload and then calls
 * flushPending. Before init, flushPending only queues a DeepLinkQueueTask; after it, each call
 * runs one queued task or, once the queue is empty, asks the SDK to check the scheme. The SDK's
 * scheme and clipboard callbacks drop matching enabled filters and answer with the current login
 * state.
 */
package app.deeplink

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.account.login.LoginService
import j.g.monitor.ApmReporter
import app.apm.util.ApmUtils
import app.core.locator.PluginManager
import app.deeplink.filter.SchemeFilter
import app.info.AppUtil
import com.bytedance.android.pi.log.PiLog
import com.bytedance.ug.sdk.deeplink.CallBackForAppLink
import com.bytedance.ug.sdk.deeplink.DeepLinkApi
import com.bytedance.ug.sdk.deeplink.DeepLinkDependAbility
import com.bytedance.ug.sdk.deeplink.IDeepLinkDepend
import com.bytedance.ug.sdk.deeplink.interfaces.IExecutor
import com.bytedance.ug.sdk.deeplink.interfaces.INetwork
import com.ss.android.common.lib.AppLogNewUtils
import app.net2.NameValuePair
import net.HttpException
import net.HttpClient
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import utils.RequestHelper

/**
 * 深链logic
 */
object DeepLinkManager {

    /**
     * Only the keys are read here; removeMatchingFilters deletes the enabled ones that match
     * incoming schema or clipboard text, and the Int values are not used.
     */
    val filters = ConcurrentHashMap<SchemeFilter, Int>()

    /**
     * Work deferred until init; flushPending runs at most one entry per call, in insertion order.
     */
    @JvmField
    val pendingTasks = LinkedBlockingQueue<Runnable>()

    /**
     * Volatile so a flag set by init on one thread is seen by flushPending callers on other
     * threads.
     */
    @JvmField
    @Volatile
    var initialized = false

    // region 内部工具方法
    private val networkImpl = object : INetwork {
        @Throws(Exception::class)
        override fun get(
            url: String?, headers: Map<String, String>?, encode: Boolean, method: Long
        ): String {
            // The method argument is not used; encode only toggles gzip in the request options.
            return HttpClient.defaultClient.performGet(
                url, headers, HttpClient.RequestOptions().apply { gzipEnabled = encode })
        }

        @Throws(HttpException::class)
        override fun post(
            url: String?, headers: Map<String, String>?, body: ByteArray?,
            method: Long, encode: Boolean, contentType: String?, encryption: Boolean
        ): String {
            val realBody: ByteArray?
            val realHeaders = HashMap<String, String>()
            // Example: encode true gzips the body and adds Content-Encoding gzip; a gzip failure
            // surfaces as an HttpException with code 0 and the cause's message.
            if (encode) {
                try {
                    realBody = HttpClient.gzip(body)
                    realHeaders["Content-Encoding"] = "gzip"
                } catch (e: Exception) {
                    throw HttpException(0, e.message)
                }
            } else {
                realBody = body
            }
            if (!TextUtils.isEmpty(contentType)) {
                realHeaders["Content-Type"] = contentType!!
            }
            // Caller headers are added last, so a Content-Type or Content-Encoding among them
            // replaces the value set above.
            headers?.also {
                realHeaders.putAll(it)
            }
            return HttpClient.defaultClient.performPost(
                url, realBody, realHeaders, HttpClient.RequestOptions().apply {
                    // Here the encryption flag, not encode, decides gzipEnabled for the transport
                    // options.
                    gzipEnabled = encryption
                })
        }

        // Each header entry becomes a NameValuePair sent as the request's parameter list; any
        // Exception is logged and turned into a null result.
        override fun post(url: String?, headers: Map<String, String>?, encode: Boolean): String? {
            val list = mutableListOf<NameValuePair>()
            headers?.also {
                for ((k, v) in it) {
                    list.add(NameValuePair(k, v))
                }
            }
            return try {
                RequestHelper.postRequest(
                    20480,
                    url, list
                )
            } catch (t: Exception) {
                PiLog.w("ZLinkUtil", t.toString())
                null
            }
        }
    }
    private val executor = DeepLinkExecutor.INSTANCE
    private val appLinkCallback = object : CallBackForAppLink {
        override fun getHostList(): List<String> {
            // No hosts are supplied, so the SDK always gets an empty list.
            return mutableListOf()
        }

        override fun dealWithSchema(schema: String?): Boolean {
            PiLog.i("ZLinkUtil", "dealWithSchema, schema = $schema")
            if (!schema.isNullOrEmpty()) {
                removeMatchingFilters(schema)
            }
            // The result is the current login state, whether or not any filter was removed.
            return PluginManager.getApi(LoginService::class.java).isLogin
        }
    }
    private val dependImpl = object : IDeepLinkDepend {
        override fun getAppVersion(): String {
            return "1.3.0"
        }

        override fun getUpdateVersionCode(): String {
            return "13000"
        }

        override fun getAppId(): String {
            return "YOUR_APP_ID"
        }

        override fun getSchemeList(): List<String> {
            return mutableListOf<String>().apply {
                add("sslocal")
                add("localsdk")
                add("snssdk")
                add("pilocal")
                add("snssdk6858")
                add("gsdk114")
                add("http://")
                add("https://")
            }
        }

        override fun getDeviceId(): String {
            return AppUtil.getDeviceId()
        }

        // Always false, so no custom parameter is handled here.
        override fun processCustomParameter(param: JSONObject?): Boolean {
            return false
        }

        override fun getMonitorConfigUrl(): MutableList<String> {
            return mutableListOf<String>().apply {
                add("https://mon.alpha.example/monitor/appmonitor/v2/settings")
                add("https://monsetting.beta.example/monitor/appmonitor/v2/settings")
            }
        }

        override fun getMonitorReportUrl(): List<String> {
            return mutableListOf<String>().apply {
                add("https://mon.alpha.example/monitor/collect/")
                add("https://mon.beta.example/monitor/collect/")
                add("https://mon.gamma.example/monitor/collect/")
                add("https://mon.delta.example/monitor/collect/")
            }
        }

        override fun dealWithClipboard(dismiss: Boolean, clipboard: String?): Boolean {
            PiLog.i("ZLinkUtil", "dealWithClipboard: $clipboard")
            if (!clipboard.isNullOrEmpty()) {
                // Same handling as dealWithSchema: non-empty clipboard text removes matching
                // filters and the result is the login state.
                removeMatchingFilters(clipboard)
            }
            return PluginManager.getApi(LoginService::class.java).isLogin
        }

        override fun logI(tag: String, message: String) {
            PiLog.i(tag, message)
        }

        override fun logD(tag: String, message: String) {
            PiLog.d(tag, message)
        }

        override fun logE(tag: String, message: String, t: Throwable?) {
            // Picks the logging overload so a null Throwable is never passed to PiLog.
            if (t == null) {
                PiLog.e(tag, message)
            } else {
                PiLog.e(tag, message, t)
            }
        }

        override fun onEvent(event: String?, params: JSONObject?) {
            AppLogNewUtils.onEventV3(event, params)
        }

        override fun delayMillis(): Long {
            return 3500
        }

        override fun monitorStatusAndDuration(serviceName: String?, status: Int, statusValue: JSONObject?, dimensions: JSONObject?) {
            ApmReporter.monitorStatusAndDuration(serviceName, status, statusValue, dimensions)
        }

        override fun monitorEvent(serviceName: String?, metricsValue: JSONObject?, dimensions: JSONObject?, attachValue: JSONObject?) {
            ApmReporter.monitorEvent(serviceName, metricsValue, dimensions, attachValue)
        }
    }
    // endregion

    // region 内部逻辑


    /**
     * 已初始化时执行一个待处理任务，队列为空则检查scheme；未初始化时加入队列
     */
    @JvmStatic
    fun flushPending() {
        if (initialized) {
            // Example: with two tasks queued after init, one call runs the first, the next runs
            // the second, and a third triggers checkScheme.
            if (pendingTasks.isEmpty()) {
                DeepLinkApi.checkScheme()
                PiLog.w("ZLinkUtil", "DeepLinkApi.checkScheme")
            } else {
                pendingTasks.poll()?.run()
            }
        } else {
            // Every call before init adds another DeepLinkQueueTask.INSTANCE, so three early calls
            // leave three entries of that same instance.
            pendingTasks.add(DeepLinkQueueTask.INSTANCE)
        }
    }

    @JvmStatic
    fun removeMatchingFilters(schema: String) {
        // Off the main thread the schema is handed to a SchemeOpenTask posted on the main looper,
        // and nothing is removed in this call.
        if (!ApmUtils.isMainThread()) {
            Handler(Looper.getMainLooper())
                    .post(SchemeOpenTask(schema))
            return
        }

        // Matches are collected first and removed in a second pass over the collected list.
        val filterToRemove = mutableListOf<SchemeFilter>()
        for (filter in filters.keys) {
            val matches = filter.matches(schema)
            // A filter whose enabled is null or false is kept even when it matches, and an empty
            // schema removes nothing.
            if (schema.isNotEmpty() && filter.enabled == true && matches) {
                filterToRemove.add(filter)
            }
        }
        filterToRemove.forEach {
            filters.remove(it)
        }
    }
    // endregion

    fun init(application: Application) {
        if (initialized) {
            return
        }
        // The flag is set before SDK setup, so a repeated init returns at once, and the
        // flushPending call below runs queued work instead of queueing more.
        initialized = true
        // deeplink init
        val dependAbility = DeepLinkDependAbility.Builder()
                .withApplication(application)
                .withAutoCheck(true)
                .withCallbackForHost(DeepLinkCallback.INSTANCE)
                .withService(INetwork::class.java, networkImpl)
                .withService(IExecutor::class.java, executor)
                .withCallBackForAppLink(appLinkCallback)
                .withDeepLinkDepend(dependImpl)
                .build()
        DeepLinkApi.init(dependAbility)
        DeepLinkApi.referrerAndUploadForHuaWeiAsync(application, true)
        // Runs only the first queued task; later entries wait for further flushPending calls.
        flushPending()
    }
}
