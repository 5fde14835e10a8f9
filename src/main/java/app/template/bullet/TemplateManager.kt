package app.template.bullet

import account.api.job.logErrorOverloadAlt
import account.api.job.readTemplateBytes
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.async.task.PriorityRunnable
import app.async.task.TaskDispatcher
import app.task.async.ResultCallback
import app.template.channel.ChannelTemplate
import app.template.channel.TemplateFailInfo
import app.template.channel.TemplateSuccessInfo
import app.template.channel.request.UrlRequest
import com.bytedance.ies.bullet.service.base.IResourceLoaderService
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import loader.resource.ChannelBundleModel
import loader.resource.config.ResourceLoaderOptions
import loader.resource.locator.EmptyServiceManager
import loader.resource.locator.ServiceLocator
import org.json.JSONObject
import sdk.callback.StringCallback
import valbera.init.ValbeRaGlobals
import valbera.resource.handler.ChannelAnnotation
import valbera.resource.handler.LynxResourceHandler
import valbera.resource.loader.ResourceLoaderBase
import valbera.resource.loader.ResourceResultListener
import app.template.channel.request.TemplateRequest as UrlTemplateRequest

/**
 * Finds Lynx templates. Channel templates come from their gecko channel (through the channel
 * configs that the host registers), then online and local fallbacks; url templates come from the
 * resource loader or the host's request handler. Results are delivered on the main thread.
 */
object TemplateManager {
    private const val TAG = "TemplateManager"

    /**
     * The file in each gecko channel that lists its templates ("version" and
     * "android.template_list").
     */
    private const val CHANNEL_CONFIG_FILE = "config.json"

    /**
     * How long a request for a channel whose config is not read yet waits before it is tried
     * again.
     */
    private const val ACTIVATE_DELAY_MS = 3000L

    /**
     * True while the channel configs are being read.
     */
    @JvmField
    val waitingInit = AtomicBoolean(false)

    /**
     * True once the host's channel configs have been collected.
     */
    @JvmField
    val channelsCollected = AtomicBoolean(false)

    /**
     * Channel template requests parked until their channel's config is read, by channel.
     */
    @JvmField
    val pendingActivateRequests = ConcurrentHashMap<String, MutableList<PendingRequest>>()

    private val channelConfigs = ConcurrentHashMap<String, LynxResourceHandler>()
    private val channelNames = CopyOnWriteArrayList<String>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Told by the gecko store when a channel was updated (its name) or failed to update; an
     * updated channel's config is read again.
     */
    @JvmField
    val listener: StringCallback = object : StringCallback {
        override fun onSuccess(result: String?) {
            ValbeRaGlobals.logger.logErrorOverloadAlt(TAG, "[onChannelUpdated] channel: $result")
            val channel = result ?: return
            if (channelConfigs.containsKey(channel)) {
                TaskDispatcher.getInstance().enqueue(object : PriorityRunnable() {
                    override fun run() {
                        loadChannelConfig(channel)
                        releaseWaiting(channel)
                    }
                })
            }
        }

        override fun onFailure(e: String?) {
            ValbeRaGlobals.logger.logErrorOverloadAlt(TAG, "[onChannelUpdateFailed] channel: $e")
        }
    }

    /**
     * Collects the host's channel configs, reads them, and starts the gecko store and the Lynx
     * config. Runs once.
     */
    @Synchronized
    fun doInit() {
        if (channelsCollected.get()) {
            return
        }
        val handlers = CopyOnWriteArrayList<LynxResourceHandler>()
        ValbeRaGlobals.lynxConfig?.registerRequestListeners(handlers)
        for (handler in handlers) {
            val annotation = handler.javaClass.getAnnotation(ChannelAnnotation::class.java) ?: continue
            val name = annotation.channelName
            if (name.isEmpty()) {
                continue
            }
            channelConfigs[name] = handler
            if (!channelNames.contains(name)) {
                channelNames.add(name)
            }
        }
        channelsCollected.set(true)
        ValbeRaGlobals.logger.logErrorOverloadAlt(TAG, "[doInit] channels: $channelNames")
        UpdateDynamicConfigTask().execute2(ValbeRaGlobals.application)
        TaskDispatcher.getInstance().enqueue(TemplateResetTask())
        ValbeRaGlobals.lynxConfig?.runOnReady(SettingsChangeListener(ValbeRaGlobals.application))
    }

    /**
     * The collected channel names; null before doInit collected them.
     */
    fun getChannelNames(): List<String>? {
        if (!channelsCollected.get()) {
            return null
        }
        return ArrayList(channelNames)
    }

    /**
     * The config of channel, or null when the host registered none for it.
     */
    fun getChannelConfig(channel: String): LynxResourceHandler? {
        return channelConfigs[channel]
    }

    /**
     * The local path of templateKey in channel as its config lists it; "" when unknown.
     */
    fun getTemplatePath(channel: String, templateKey: String): String {
        return channelConfigs[channel]?.channelMap?.get(templateKey) ?: ""
    }

    /**
     * Fetches the template that option names and tells listener on the main thread.
     */
    fun getTemplate2(option: ResourceLoaderBase, listener: ResourceResultListener) {
        when (option) {
            is ChannelTemplate -> checkRequestTemplate(option, TemplateRequest(listener, option), 0)
            is UrlRequest -> requestByUrl(option, listener)
            is UrlTemplateRequest -> requestByHandler(option, listener)
            else -> deliverFailure(listener, TemplateFailInfo(21, "unsupported option"))
        }
    }

    /**
     * Serves a channel template from its gecko channel. A channel whose config is still being read
     * parks the request (retried with code 24); otherwise a miss falls back to the pending ways
     * (online, local) with errorCode recorded in cacheDir.
     */
    fun checkRequestTemplate(option: ChannelTemplate, callback: TemplateRequest, errorCode: Int) {
        if (!option.enabled) {
            callback.reportFailure(26, option.cacheDir)
            return
        }
        val config = channelConfigs[option.channel]
        if (config != null && waitingInit.get() && errorCode != 24) {
            val requests = pendingActivateRequests.getOrPut(option.channel) { CopyOnWriteArrayList() }
            requests.add(PendingRequest(option, callback))
            ValbeRaGlobals.logger.logErrorOverloadAlt(
                TAG, "[checkRequestTemplate] waitActivate url:" + option.channel + '/' + option.templateKey
            )
            mainHandler.postDelayed(WaitingActivateTask(option), ACTIVATE_DELAY_MS)
            return
        }
        var code = errorCode
        if (config == null) {
            code = 23
        } else {
            val path = config.channelMap[option.templateKey]
            if (path.isNullOrEmpty() || !File(path).exists()) {
                code = 25
            } else {
                val bytes = readTemplateBytes(path)
                if (bytes.isNotEmpty()) {
                    callback.reportSuccess(bytes, path, config.timestamp, "gecko", "gecko_file", option.cacheDir)
                    return
                }
                code = 29
            }
        }
        option.cacheDir = option.cacheDir + "_errorCode" + code
        ValbeRaGlobals.logger.logErrorOverloadAlt(
            TAG,
            "[checkRequestTemplate] gecko Fail errorCode: " + code + "url:" + option.channel + '/' + option.templateKey + " reason:" + option.cacheDir
        )
        if (option.pendingKeys.isEmpty()) {
            option.pendingKeys.add("online")
            option.pendingKeys.add("local")
        }
        requestTemplate(option, callback, code)
    }

    private fun requestByUrl(option: UrlRequest, listener: ResourceResultListener) {
        val callback = ResourceRequest(listener)
        if (option.url.isEmpty()) {
            callback.reportFailure(22, "url is empty")
            return
        }
        val config = option.config ?: ResourceLoaderOptions()
        val container = synchronized(ServiceLocator.container) {
            var current = ServiceLocator.container
            if (current is EmptyServiceManager) {
                current = ServiceLocator()
                ServiceLocator.container = current
            }
            current
        }
        val bid = option.channel
        val service = (if (bid.isNullOrEmpty()) null else container.getService(bid, IResourceLoaderService::class.java))
            ?: container.getService("valbera", IResourceLoaderService::class.java)
        if (service == null) {
            callback.reportFailure(30, "resource loader is null")
            return
        }
        service.loadAsync(option.url, config, ConfigCallback(config, option, callback), ErrorCallback(callback))
    }

    private fun requestByHandler(option: UrlTemplateRequest, listener: ResourceResultListener) {
        val notifier = FailureNotifier(listener)
        val handler = ValbeRaGlobals.serviceProvider
        if (handler == null) {
            notifier.reportFailure(31, "request handler is null")
            return
        }
        handler.dispatch(option, FileTemplateCallback(notifier, option))
    }

    /**
     * Reads the config file of channel from its gecko directory into the channel's config.
     */
    private fun loadChannelConfig(channel: String): Boolean {
        val handler = channelConfigs[channel] ?: return false
        val store = ValbeRaGlobals.loggerReporter ?: return false
        return try {
            val file = File(store.resolve(channel, CHANNEL_CONFIG_FILE))
            if (!file.isFile) {
                return false
            }
            val json = JSONObject(file.readText())
            val handled = handler.canHandle(json, channel)
            val minVersion = handler.javaClass.getAnnotation(ChannelAnnotation::class.java)?.minTemplateVersion ?: 0
            if (handled && handler.timestamp < minVersion) {
                // A config older than the channel accepts is dropped.
                handler.channelMap.clear()
                ValbeRaGlobals.logger.logErrorOverloadAlt(TAG, "[loadChannelConfig] $channel version ${handler.timestamp} < $minVersion")
                return false
            }
            handled
        } catch (e: Throwable) {
            ValbeRaGlobals.logger.error(TAG, "[loadChannelConfig] $channel", e)
            false
        }
    }

    private fun releaseWaiting(channel: String) {
        if (pendingActivateRequests.containsKey(channel)) {
            val requests = pendingActivateRequests[channel] ?: return
            val first = requests.firstOrNull() ?: return
            mainHandler.post(WaitingActivateTask(first.option))
        }
    }

    private fun deliverFailure(listener: ResourceResultListener, failInfo: TemplateFailInfo) {
        runOnMain { listener.onFailure(failInfo) }
    }

    private fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post(block)
        }
    }

    /**
     * A channel template request parked until its channel's config is read.
     */
    class PendingRequest(val option: ChannelTemplate, val callback: TemplateRequest)

    /**
     * The outcome of a channel template request.
     */
    class TemplateRequest(private val listener: ResourceResultListener, private val option: ChannelTemplate) {
        fun reportSuccess(template: ByteArray, path: String, version: Long, source: String, subWay: String, fallbackReason: String) {
            val info = TemplateSuccessInfo(template, path, version, source, subWay, fallbackReason, option)
            runOnMain { listener.onSuccess(info) }
        }

        fun reportFailure(errorCode: Int, fallbackReason: String) {
            val info = TemplateFailInfo(errorCode, fallbackReason)
            runOnMain { listener.onFailure(info) }
        }
    }

    /**
     * The outcome of a url request served by the resource loader.
     */
    class ResourceRequest(private val listener: ResourceResultListener) {
        fun onResourceLoaded(
            template: ByteArray,
            path: String,
            version: Long,
            source: String,
            subWay: String,
            fallbackReason: String,
            option: UrlRequest,
            model: ChannelBundleModel?,
            config: ResourceLoaderOptions
        ) {
            val info = TemplateSuccessInfo(template, path, version, source, subWay, fallbackReason, option, model, config)
            runOnMain { listener.onSuccess(info) }
        }

        fun reportFailure(errorCode: Int, fallbackReason: String) {
            val info = TemplateFailInfo(errorCode, fallbackReason)
            runOnMain { listener.onFailure(info) }
        }
    }

    /**
     * The outcome of a request served by the host's request handler; callback takes the result
     * on the main thread.
     */
    class FailureNotifier(private val listener: ResourceResultListener) {
        @JvmField
        val callback: ResultCallback<TemplateSuccessInfo> = ResultCallback { result -> listener.onSuccess(result) }

        fun reportFailure(errorCode: Int, fallbackReason: String) {
            val info = TemplateFailInfo(errorCode, fallbackReason)
            runOnMain { listener.onFailure(info) }
        }
    }

    /**
     * Reads every channel's config again in the background, then releases the parked requests.
     */
    class UpdateDynamicConfigTask {
        fun execute2(context: Context?) {
            waitingInit.set(true)
            TaskDispatcher.getInstance().enqueue(object : PriorityRunnable() {
                override fun run() {
                    try {
                        for (channel in channelNames) {
                            val loaded = loadChannelConfig(channel)
                            ValbeRaGlobals.logger.logErrorOverloadAlt(
                                TAG, "[updateDynamicConfig] channel: $channel loaded: $loaded, context: ${context != null}"
                            )
                        }
                    } finally {
                        waitingInit.set(false)
                    }
                    for (channel in pendingActivateRequests.keys) {
                        releaseWaiting(channel)
                    }
                }
            })
        }
    }
}
