/*
 * Wraps a template-rendering Lynx view with load tracking, monitoring and host events. A load runs
 * through load(), which notifies the observer, resets per-load state in applyOption() (a fresh
 * TemplateLoadTrace, a replacement LynxViewMonitor client, monitor state and global props), then
 * asks TemplateManager for the template through a TemplateLoadCallback. The trace kept in
 * lynxLifeCycle is read later by reportShowBeforeLeave() to compute stage costs and by
 * dispatchDraw() for the debug overlay, and reporting clears it. The companion's create()
 * registers modules and clients on the builder before the view is constructed, so builder setup
 * has to come first.
 */
package app.lynx.ttview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.DisplayMetrics
import lynx.monitor.holder.LynxViewHolder
import net.ViewUtils
import app.core.lynxkit.bridge.context.ActivityHolder
import valbera.resource.meta.ResourceMeta
import app.template.channel.ChannelTemplate
import app.template.channel.request.TemplateRequest
import app.template.channel.request.UrlRequest
import valbera.resource.loader.ResourceLoaderBase
import valbera.init.ValbeRaGlobals
import app.template.bullet.TemplateManager
import app.lynx.trace.LynxTemplateReporter
import app.lynx.trace.LynxViewMonitor
import app.lynx.trace.TemplateLoadTrace
import app.host.valbera.container.impl.util.TemplateDataConverter
import j.n.h.o_2 as LynxConfigBuilder
import com.zenlafen.tasm.LynxViewClient
import app.lynxkit.core.theme.LynxTheme
import com.bytedance.android.monitor.lynx.jsb.LynxMonitorModule
import com.zenlafen.react.bridge.JavaOnlyArray
import com.zenlafen.tasm.TemplateData
import com.zenlafen.tasm.navigator.NavigationModule
import java.lang.ref.WeakReference
import org.json.JSONObject
import app.monitor.common.MonitorHelper as ContextHelper

/**
 * Open so that create() can build subclasses through its factory lambda; containerId comes from
 * the identity hash code, so it stays stable for the view's life but is not guaranteed unique
 * across views.
 */
open class ValbeRaView(
    context: Context,
    builder: LynxConfigBuilder
) : TemplateLynxView(context, builder) {

    /**
     * Set and read only through the accessors below; nothing in the loading path of this class
     * consults it.
     */
    internal var currentTemplate: String? = null
    private var currentVersion: Long = 0
    internal var lynxViewObserver: LynxViewListener? = null
    /**
     * When null, applyOption() falls back to the global lynxConfig state on every load.
     */
    internal var lynxMonitor: ResourceMeta? = null
    private var currentSSRTemplate: ByteArray? = null
    /**
     * Preferred over the global config extras; applyOption() writes containerID into whichever map
     * it uses, so a map set here gains that key.
     */
    internal var globalProps: MutableMap<String, Any>? = null
    /**
     * Remembers the monitor client added by the last applyOption() so it can be removed before the
     * next one is added; otherwise each reload would add another client.
     */
    private var lynxViewClient: LynxViewClient? = null
    /**
     * When true, onDetachedFromWindow() calls destroy().
     */
    var autoReleasableWhenDetached: Boolean = false
    /**
     * Key of the last applied option, empty until applyOption() runs.
     */
    internal var optionKey: String = ""
    private val containerId: String = this.hashCode().toString()
    /**
     * Shares containerId, so reported data lines up with the ID sent to templates in global props
     * and events.
     */
    internal val lynxReporter: LynxTemplateReporter = LynxTemplateReporter(containerId)

    init {
        setupTheme()
    }

    /**
     * Runs from init, after the superclass constructor, and forces the light theme mode on the
     * inner lynxView.
     */
    fun setupTheme() {
        val theme = LynxTheme()
        theme.put("mode", "light")
        lynxView.setTheme(theme)
    }

    /**
     * Turns the trace timestamps into stage costs and sends them both to the cache strategy as one
     * flat object and to the monitor split into two objects. It always clears lynxLifeCycle, even
     * when there was no trace, so a second call reports nothing.
     */
    open fun reportShowBeforeLeave() {
        val dlc = lynxLifeCycle
        if (dlc != null) {
            val height = height
            val isPageUpdate = dlc.isPageUpdate
            var getTempCost = 0L
            val loadTempCost: Long
            val updateCost: Long
            val renderCost: Long
            val totalCost: Long
            // Page update: with startTime 1000, pageUpdateStartTime 1200 and pageUpdateTime 1500,
            // updateCost is 300 and totalCost 500; a pageUpdateTime of 0 or less yields zeros.
            if (isPageUpdate) {
                val pageUpdateTime = dlc.pageUpdateTime
                if (pageUpdateTime > 0) {
                    updateCost = pageUpdateTime - dlc.pageUpdateStartTime
                    totalCost = pageUpdateTime - dlc.startTime
                } else {
                    updateCost = 0
                    totalCost = 0
                }
                loadTempCost = 0
                renderCost = 0
            } else {
                // First load: with start 1000, getTemplateFinish 1100, loadSuccess 1250 and
                // firstScreen 1400, the costs are 100 to get, 150 to load, 150 to render and 400
                // in total.
                getTempCost = dlc.getTemplateFinishTime - dlc.startTime
                loadTempCost = dlc.loadSuccessTime - dlc.getTemplateFinishTime
                renderCost = dlc.firstScreenTime - dlc.loadSuccessTime
                updateCost = 0
                totalCost = dlc.firstScreenTime - dlc.startTime
            }
            // A (nearly) blank view reports the stage it got stuck in
            val errMsg = if (height <= 2) dlc.currentStage else null
            val url = dlc.templateName
            val fetchWay = dlc.fetchWay
            val subWay = dlc.subWay
            val fallbackReason = dlc.fallbackReason
            // Measured up to now, so it covers the whole time from load start until this report.
            val viewShowTime = System.currentTimeMillis() - dlc.startTime
            val templateVersion = dlc.templateVersion
            val scmCardVersion = dlc.scmCardVersion
            val geckoCacheSize = dlc.geckoCacheSize
            ValbeRaGlobals.cacheStrategy.onEvent("lynx_show_before_leave", JSONObject().apply {
                putOpt("lynx_url", url)
                putOpt("lynx_fetch_way", fetchWay)
                putOpt("lynx_height", height)
                putOpt("lynx_cost_time", totalCost)
                putOpt("lynx_render_cost", renderCost)
                putOpt("lynx_update_cost", updateCost)
                putOpt("lynx_load_temp_cost", loadTempCost)
                putOpt("lynx_get_temp_cost", getTempCost)
                putOpt("lynx_err_msg", errMsg)
                putOpt("lynx_tempVersion", templateVersion)
                putOpt("scm_card_version", scmCardVersion)
                putOpt("lynx_view_show_time", viewShowTime)
                putOpt("is_page_update", isPageUpdate)
                putOpt("lynx_sub_way", subWay)
                putOpt("fallback_reason", fallbackReason)
                putOpt("gecko_cache_size", geckoCacheSize)
            })
            // Same values as above: descriptive fields go in the first object, numeric durations
            // and sizes in the second.
            ValbeRaGlobals.monitor.monitorEvent("lynx_show_before_leave", JSONObject().apply {
                putOpt("lynx_url", url)
                putOpt("lynx_fetch_way", fetchWay)
                putOpt("is_page_update", isPageUpdate)
                putOpt("lynx_err_msg", errMsg)
                putOpt("lynx_tempVersion", templateVersion)
                putOpt("scm_card_version", scmCardVersion)
                putOpt("lynx_sub_way", subWay)
                putOpt("fallback_reason", fallbackReason)
            }, JSONObject().apply {
                putOpt("lynx_height", height)
                putOpt("lynx_cost_time", totalCost)
                putOpt("lynx_render_cost", renderCost)
                putOpt("lynx_update_cost", updateCost)
                putOpt("lynx_load_temp_cost", loadTempCost)
                putOpt("lynx_get_temp_cost", getTempCost)
                putOpt("lynx_view_show_time", viewShowTime)
                putOpt("gecko_cache_size", geckoCacheSize)
            }, null)
        }
        lynxLifeCycle = null
    }

    /**
     * Order matters: the trace must exist before the LynxViewMonitor that wraps it is created.
     * Unsupported option types throw after the view has already been made visible, but before any
     * load state changes.
     */
    fun applyOption(option: ResourceLoaderBase) {
        ViewUtils.setVisibility(this, VISIBLE)
        // For example, channel "home" with templateKey "feed" gives "home/feed".
        optionKey = when (option) {
            is ChannelTemplate -> "${option.channel}/${option.templateKey}"
            is UrlRequest -> option.url
            is TemplateRequest -> option.url
            else -> throw IllegalArgumentException("did not support other option")
        }
        // Stays 0 for URL requests and for channels that have no config.
        var realKey = 0L
        if (option is ChannelTemplate) {
            val lynxGroup = TemplateManager.getChannelConfig(option.channel)
            if (lynxGroup != null) {
                realKey = lynxGroup.timestamp
            }
        }
        val lifeCycle = TemplateLoadTrace(optionKey, System.currentTimeMillis(), realKey)
        lynxLifeCycle = lifeCycle

        lynxViewClient?.let { removeLynxViewClient(it) }

        val templateLoadMonitor = LynxViewMonitor(lifeCycle, lynxReporter, this)
        lynxViewClient = templateLoadMonitor
        addLynxViewClient(templateLoadMonitor)

        // Supplies the monitor state on every load, so a view with no lynxMonitor still gets the
        // global state.
        val monitor = lynxMonitor ?: ValbeRaGlobals.lynxConfig?.getState()
        setLynxMonitor(monitor)

        val props = globalProps ?: ValbeRaGlobals.lynxConfig?.getExtras()?.toMutableMap()
        if (props != null) {
            // takeIf keeps any containerID already present and only adds this view's ID when it is
            // missing.
            props.takeIf { !it.containsKey("containerID") }?.put("containerID", containerId)
            setGlobalProps(TemplateData.fromMap(props))
        }
        // Stores the current wall-clock time, taken after setup finishes, into loadCost.
        lynxReporter.loadCost = System.currentTimeMillis()
    }

    /**
     * A null templateData becomes TemplateData.empty(), so observers and the callback never get
     * null. onTemplateRendered fires before setup, and onTemplateUpdated fires once the
     * getTemplate2 call returns.
     */
    open fun load(option: ResourceLoaderBase, templateData: TemplateData?) {
        val data: TemplateData = if (templateData != null) {
            templateData
        } else {
            TemplateData.empty()
        }
        val listener = this.lynxViewObserver
        if (listener != null) {
            listener.onTemplateRendered(option, data)
        }
        applyOption(option)
        TemplateManager.getTemplate2(
            option,
            TemplateLoadCallback(this, option, data)
        )
        val env = ValbeRaGlobals.lynxConfig
        // The config progress is used as the font scale, or 1.0 without config. fontScale is
        // shared in the companion, so a view whose value matches the last applied scale skips
        // updateFontScacle.
        val progress = if (env != null) env.getProgress() else 1.0f
        if (progress != fontScale) {
            fontScale = progress
            updateFontScacle(progress)
        }
        val listener2 = this.lynxViewObserver
        if (listener2 != null) {
            listener2.onTemplateUpdated(option, data)
        }
    }

    fun getContainerId(): String {
        return containerId
    }

    fun getCurrentVersion(): Long {
        return currentVersion
    }

    fun setCurrentVersion(version: Long) {
        currentVersion = version
    }

    fun getCurrentTemplate(): String? {
        return currentTemplate
    }

    fun setCurrentTemplate(template: String?) {
        currentTemplate = template
    }

    fun getCurrentSSRTemplate(): ByteArray? {
        return currentSSRTemplate
    }

    fun setCurrentSSRTemplate(template: ByteArray?) {
        currentSSRTemplate = template
    }

    fun getLynxReporter(): LynxTemplateReporter {
        return lynxReporter
    }

    fun setLynxViewObserver(lynxViewObserver: LynxViewListener) {
        this.lynxViewObserver = lynxViewObserver
    }

    // Debug overlay with template source and load timings
    override fun dispatchDraw(canvas: Canvas) {
        // Drawn after the children, so the overlay sits on top of the rendered template.
        super.dispatchDraw(canvas)
        if (isDebugEnabled()) {
            val gecko = ValbeRaGlobals.loggerReporter?.getLength(channel)
            val lifeCycle: TemplateLoadTrace? = lynxLifeCycle
            val viewName = "ValbeRa URL:" + templateUrl +
                        ",Gecko:" + gecko +
                        ",From:" + templateSource +
                        ",ID:" + containerId +
                        ",displayWay:" + displayWay +
                        ",subWay:" + lifeCycle?.subWay +
                        ",fallbackReason: " + lifeCycle?.fallbackReason +
                        ",totalCost: "
            // A page update with a recorded time measures to pageUpdateTime; otherwise the total
            // is measured to firstScreenTime.
            val totalCost: Long? = if (lifeCycle != null) {
                val canShowFirstScreen: Boolean = lifeCycle.isPageUpdate
                val pageUpdateTime: Long = lifeCycle.pageUpdateTime
                if (canShowFirstScreen && pageUpdateTime > 0) {
                    pageUpdateTime - lifeCycle.startTime
                } else {
                    lifeCycle.firstScreenTime - lifeCycle.startTime
                }
            } else null
            val scmStr = StringBuilder(viewName).append(totalCost)
                .append(",channel:")
                .append(channel).toString()
            val sequence = scmStr.subSequence(0, scmStr.length)
            val textPaint = TextPaint()
            textPaint.color = -1
            textPaint.textSize = ViewUtils.dpToPx(context, 8.0f)
            // Wraps the text to the canvas width, so long URLs break over several lines instead of
            // being clipped.
            val build = StaticLayout.Builder.obtain(
                sequence,
                0, scmStr.length,
                textPaint,
                canvas.width
            )
                .setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY).build()
            val lineWidth: Int = build.width
            val lineHeight = build.height
            val displayMetrics: DisplayMetrics? = context?.resources?.displayMetrics
            val displayMetricsHeight: Int = displayMetrics?.heightPixels ?: 0
            // Centres the text on a view at least half the screen tall: height 1200, screen 2000
            // and lineHeight 40 give top 580; shorter views draw at 0.
            val top = if (height >= displayMetricsHeight / 2) height / 2 - lineHeight / 2 else 0
            val paint = Paint()
            paint.color = Color.argb(153, 51, 51, 51)
            paint.style = Paint.Style.FILL
            // Background extends 20 pixels past the text width as a margin.
            val rect = Rect(0, top, lineWidth + 20 /* margin */.toFloat().toInt(), lineHeight + top)
            canvas.drawRect(rect, paint)
            // save/translate/restore shift only the text layout to top, leaving later drawing on
            // this canvas unaffected.
            canvas.save()
            canvas.translate(0f, top.toFloat())
            build.draw(canvas)
            canvas.restore()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (autoReleasableWhenDetached) {
            destroy()
        }
    }

    /**
     * Wraps params under "data" next to containerID and pushes it as the single map in the array,
     * so receivers get the container ID with the payload.
     */
    fun sendEvent(name: String, params: JSONObject) {
        val javaOnlyArray = JavaOnlyArray()
        val jsonObject = JSONObject().apply {
            put("data", params)
            put("containerID", containerId)
        }
        javaOnlyArray.pushMap(TemplateDataConverter.convert(jsonObject))
        sendGlobalEvent(name, javaOnlyArray)
    }

    /**
     * Params keys are copied after type, so a "type" key in params overrides the type argument;
     * the event is sent before the view is moved to the background.
     */
    fun notifyDisappeared(type: String = "", params: JSONObject? = null) {
        val jsonObject = JSONObject()
        if (type.isNotEmpty()) {
            jsonObject.put("type", type)
        }
        params?.let { p -> p.keys().forEach { jsonObject.put(it, p.opt(it)) } }
        sendEvent("viewDisappeared", jsonObject)
        onEnterBackground()
    }

    /**
     * Mirrors notifyDisappeared(): same merge rule, but sends viewAppeared and then moves the view
     * to the foreground.
     */
    fun notifyAppeared(type: String = "", params: JSONObject? = null) {
        val jsonObject = JSONObject()
        if (!type.isEmpty()) {
            jsonObject.put("type", type)
        }
        params?.let { p -> p.keys().forEach { jsonObject.put(it, p.opt(it)) } }
        sendEvent("viewAppeared", jsonObject)
        onEnterForeground()
    }

    companion object {
        // Font scale last applied to the views
        var fontScale = 1f

        /**
         * The builder gets the modules, the external JS source and the fetcher client before the
         * view is built, since the view is constructed from that builder.
         */
        fun create(
            context: Context,
            builder: LynxConfigBuilder,
            source: Int,
            createValbeRaView: (Context, LynxConfigBuilder) -> ValbeRaView = { ctx, config ->
                ValbeRaView(ctx, config)
            }
        ): ValbeRaView {
            // Registered with the monitor module now and linked to the view only after
            // construction.
            val wrapper = LynxViewHolder()
            builder.registerModule("hybridMonitor", LynxMonitorModule::class.java, wrapper)
            builder.registerModule(
                NavigationModule.NAME,
                NavigationModule::class.java,
                null
            )
            builder.externalSources["EXTERNAL_JS_SOURCE"] = ResourceLoader()
            builder.lynxViewClient = TemplateFetcher()
            val view = createValbeRaView(context, builder)
            // Records the caller's source as the reporter scene before the view is returned.
            view.lynxReporter.scene = source
            val activity = ContextHelper.getActivity(context)
            if (activity != null) {
                // Stored weakly in a global holder, so the activity of the most recently created
                // view replaces any earlier one.
                ActivityHolder.activityRef = WeakReference(activity)
            }
            wrapper.lynxView = view
            WeakReference(view)
            return view
        }
    }
}
