/*
 * Extends LynxView to record how its template was shown: every render overload sets displayWay to
 * "render", and each updateData sets it to "update". Only the URL render overloads mark
 * templateSource as "old_url". When debugging is on at construction, each call also mirrors its
 * data into templateDataConverter.templates: render calls replace the list with one entry,
 * updateData with TemplateData appends, and string or map updates are merged into the last entry.
 * setLynxMonitor attaches monitoring once per view, and the companion initializer touches
 * ValbeRaInitializer before any instance exists.
 */
package app.lynx.ttview

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import app.lynx.monitor.cache.MonitorConfig
import app.lynx.trace.TemplateLoadTrace
import app.monitor.webview.WebViewMonitor as DetectMonitor
import app.monitor.executor.ExecutorHolder
import app.monitor.lynx.LynxMonitor
import app.template.channel.ChannelTemplate
import app.template.channel.request.UrlRequest
import j.g.n.g.executor.ThreadPools
import com.google.gson.Gson
import com.zenlafen.tasm.LynxView
import com.zenlafen.tasm.TemplateData
import j.n.h.o_2
import lynx.monitor.view.LynxViewMonitor
import org.json.JSONObject
import valbera.init.ValbeRaGlobals
import valbera.init.ValbeRaInitializer
import valbera.resource.loader.ResourceLoaderBase
import valbera.resource.meta.ResourceMeta
import valbera.template.data.MapTypeToken
import valbera.template.data.TemplateDataList
import java.lang.reflect.Type

open class TemplateLynxView : LynxView {

    // 模板参数
    var templateParams: TemplateParams? = null

    /**
     * Stays "unknown" unless a renderTemplateUrl overload runs. The base-URL render and update
     * paths leave it alone and, in debug, show a toast while it is still "unknown".
     */
    var templateSource = "unknown"

    var builder: o_2? = null

    /**
     * Holds the kind of the most recent call only, so an update after a render overwrites
     * "render".
     */
    var displayWay = "render"

    var templateOption: ResourceLoaderBase? = null

    // 生命周期
    var lynxLifeCycle: TemplateLoadTrace? = null

    // 业务 Image 重定向
    var imageRedirector: ImageRedirector? = null

    /**
     * Points at this view and is used to post the debug toast onto its message queue.
     */
    var lynxView: LynxView = this

    // lynx debug info 高度
    var debugInformationHeight = 0

    // 是否已设置 Lynx 监控
    private var monitorSet = false

    /**
     * Created only when debugging is on at construction; otherwise it stays null and every
     * mirroring block below is skipped by the safe call.
     */
    var templateDataConverter: TemplateDataList? = null

    constructor(
        context: Context, builder: o_2
    ) : super(context, builder) {
        // Every view gets a LynxPageDelegate client regardless of debug mode.
        addLynxViewClient(LynxPageDelegate(this))
        if (isDebugEnabled()) {
            this.builder = builder
            this.templateDataConverter = TemplateDataList()
        }
    }

    fun showUnknownSourceToast() {
        if (templateSource == "unknown") {
            // The toast is posted rather than shown directly, so it runs later on the UI thread
            // after the current call returns.
            lynxView.post(object : Runnable {
                override fun run() {
                    Toast.makeText(
                        context, this@TemplateLynxView.templateUrl +
                                "  渲染之前，请调用injectTemplateSource，让我知道你是哪里来的模板", Toast.LENGTH_SHORT
                    ).show()
                }
            })
        }
    }

    fun isDebugEnabled() = ValbeRaGlobals.envSettings.isDebugEnabled()

    // 获取 channel
    val channel: String get() {

        // With a ChannelTemplate option the channel is the URL up to its last slash, so "a/b/c.js"
        // gives "a/b". A URL without a slash makes substring throw on index -1, which is caught as
        // null.
        var channel =
            if (templateOption is ChannelTemplate) {
                templateUrl?.let {
                    try {
                        it.substring(0, it.lastIndexOf("/"))
                    } catch (t: Exception) {
                        null
                    }
                }
            } else {
                ""
            }

        (templateOption as? UrlRequest)?.let {
            // A UrlRequest option overrides the result with its config's channel, which may be
            // null.
            channel = it.config?.channel
        }

        // Null or empty channels, including the "" chosen for other option types, become "not
        // found channel".
        return if (channel.isNullOrEmpty()) "not found channel" else channel ?: ""
    }

    // 渲染模板地址
    override fun renderTemplateUrl(templateUrl: String, initData: Map<String, Any>?) {
        // Marking the source here keeps later debug toasts from update calls silent.
        templateSource = "old_url"
        displayWay = "render"
        super.renderTemplateUrl(templateUrl, initData)

        if (isDebugEnabled()) {
            this.templateDataConverter?.apply {
                // A render starts a new set of data, so earlier mirrored entries are discarded.
                this.templates.clear()
                val templateData = TemplateData.fromMap(initData)
                this.templates.add(templateData)
            }
        }
    }


    // 渲染二进制模板
    override fun renderTemplateWithBaseUrl(binary: ByteArray?, data: TemplateData?, url: String?) {
        displayWay = "render"
        super.renderTemplateWithBaseUrl(binary, data, url)

        if (isDebugEnabled()) {
            showUnknownSourceToast()
            this.templateDataConverter?.apply {
                // A null data argument leaves the mirrored list as it was.
                if (data != null) {
                    this.templates.clear()
                    this.templates.add(data)
                }
            }
        }
    }


    // 设置业务 Image 重定向
    fun setBizImageRedirector(imageRedirector: ImageRedirector) {
        this.imageRedirector = imageRedirector
    }

    fun setLynxMonitor(resourceMeta: ResourceMeta?) {
        if (!monitorSet) {
            // A null resourceMeta gives an empty view identifier and leaves the enable flags as
            // MonitorConfig sets them.
            val viewIdentify = resourceMeta?.name ?: ""
            val monitorConfig = MonitorConfig(viewIdentify, LynxMonitorReporter)

            // The shared executor is replaced only when the default pool exists.
            ThreadPools.DEFAULT_EXECUTOR?.let {
                ExecutorHolder.executor = it
            }
            if (resourceMeta != null) {
                monitorConfig.enableReporting = true
                monitorConfig.enableCollection = true
                monitorConfig.enableDetection = true

                // A blank version is not copied into extraInfo.
                if (!TextUtils.isEmpty(resourceMeta.version)) {
                    monitorConfig.extraInfo = resourceMeta.version
                }
            }

            // Only when detection is on is the config registered under this view and a
            // LynxViewMonitor added as a client.
            if (monitorConfig.enableDetection) {
                val monitor = LynxMonitor.instance
                monitor.configStore.monitors[this] = monitorConfig

                val monitorContainer = LynxViewMonitor(this)
                addLynxViewClient(monitorContainer)
            }
            // This is set even when detection stayed off, so a later call with a non-null
            // resourceMeta changes nothing.
            monitorSet = true
        }
    }

    // 当前模板使用了 updateData
    override fun updateData(data: TemplateData?) {
        // Unlike the render overloads, this appends, so each TemplateData update adds one more
        // mirrored entry.
        this.displayWay = "update"
        super.updateData(data)
        if (isDebugEnabled()) {
            showUnknownSourceToast()
            this.templateDataConverter?.apply {
                if (data != null) {
                    this.templates.add(data)
                }
            }
        }
    }

    override fun updateData(stringData: String?) {
        this.displayWay = "update"
        super.updateData(stringData)
        if (isDebugEnabled()) {
            showUnknownSourceToast()
            this.templateDataConverter?.apply {
                if (stringData != null) {
                    try {
                        // The JSON string is decoded to a map and merged through OooOO0 into the
                        // newest entry; with no entry yet, the data is dropped.
                        val type: Type = MapTypeToken().type
                        val params: Map<String, Any> = Gson().fromJson(stringData, type)
                        if (this.templates.size > 0) {
                            this.templates[this.templates.size - 1].OooOO0(params)
                        }
                    } catch (err: Exception) {
                        // 数据无法解析时忽略
                    }
                }
            }
        }
    }

    override fun renderTemplateUrl(templateUrl: String, data: TemplateData?) {
        templateSource = "old_url"
        displayWay = "render"
        super.renderTemplateUrl(templateUrl, data)
        if (isDebugEnabled()) {
            this.templateDataConverter?.apply {
                if (data != null) {
                    this.templates.clear()
                    this.templates.add(data)
                }
            }
        }
    }

    override fun renderTemplateWithBaseUrl(binary: ByteArray?, initData: Map<String, Any>?, url: String?) {
        displayWay = "render"
        super.renderTemplateWithBaseUrl(binary, initData, url)
        if (isDebugEnabled()) {
            showUnknownSourceToast()
            this.templateDataConverter?.apply {
                this.templates.clear()
                val templateData = TemplateData.fromMap(initData)
                this.templates.add(templateData)
            }
        }
    }

    override fun renderTemplateUrl(templateUrl: String, initData: String?) {
        templateSource = "old_url"
        displayWay = "render"
        super.renderTemplateUrl(templateUrl, initData)

        if (isDebugEnabled()) {
            this.templateDataConverter?.apply {
                this.templates.clear()
                val templateData = TemplateData.fromString(initData)
                this.templates.add(templateData)
            }
        }
    }

    override fun renderTemplateWithBaseUrl(
        binary: ByteArray?,
        initData: String?,
        url: String?
    ) {
        displayWay = "render"
        super.renderTemplateWithBaseUrl(binary, initData, url)
        if (isDebugEnabled()) {
            showUnknownSourceToast()
            this.templateDataConverter?.apply {
                this.templates.clear()
                val templateData = TemplateData.fromString(initData)
                this.templates.add(templateData)
            }
        }
    }

    override fun updateData(data: Map<String, Any>?) {
        displayWay = "update"
        super.updateData(data)
        if (isDebugEnabled()) {
            showUnknownSourceToast()
            this.templateDataConverter?.apply {
                // This is the same merge as the string overload, but without parsing; a null map
                // is still passed to OooOO0.
                if (this.templates.size > 0) {
                    this.templates[this.templates.size - 1].OooOO0(data)
                }
            }
        }
    }

    // Lynx 模板参数，缓存渲染模板地址与方式
    class TemplateParams(
        val templatePath: String,
        val templateSource: String,
        val templateOption: ResourceLoaderBase?
    ) {

        /**
         * Equality covers all three constructor fields, the same ones hashCode folds, so equal
         * params have equal hash codes.
         */
        override fun equals(other: Any?) = when {
            this === other -> true
            other !is TemplateParams -> false
            templatePath != other.templatePath -> false
            templateSource != other.templateSource -> false
            templateOption != other.templateOption -> false
            else -> true
        }

        override fun hashCode(): Int {
            var result = templatePath.hashCode()
            result = 31 * result + templateSource.hashCode()
            // This is the usual 31-multiplier fold; a null option contributes 0.
            result = 31 * result + (templateOption?.hashCode() ?: 0)
            return result
        }

        override fun toString() =
            "TemplateParams(templatePath=$templatePath, templateSource=$templateSource, templateOption=$templateOption)"
    }

    // Lynx 监控上报
    private object LynxMonitorReporter : DetectMonitor {
        override fun monitorStatusAndDuration(
            eventName: String, errCode: Int,
            statusJson: JSONObject?, durationJson: JSONObject?
        ) {

            // Only the event name and the duration JSON are forwarded; errCode and statusJson are
            // dropped.
            ValbeRaGlobals.monitor.monitorEvent(eventName, null, null, durationJson)
        }
    }

    companion object {
        // 初始化
        init {
            // Reading initFlag on first use of this class loads ValbeRaInitializer before any view
            // is built.
            ValbeRaInitializer.initFlag.get()
        }
    }
}
