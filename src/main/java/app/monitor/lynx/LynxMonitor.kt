/*
 * Central monitor for LynxView reports. Per-view config and common data come from registries, and
 * per-view boolean flags keep one-shot events such as "perf" from repeating. Native reports are
 * queued on the config's executor, then reportNative wraps them as JSON for
 * MonitorHelper.reportMonitor. Custom reports run on one lazily built pool shared through
 * ExecutorHolder and end in FriendListAdapter.report. The single instance is reached through the
 * companion's instance property.
 */
package app.monitor.lynx

import android.text.TextUtils
import app.monitor.webview.WebViewMonitor as DetectMonitor
import core.support.FriendListAdapter
import app.hybrid.monitor.event.TypedJsonEvent
import app.hybrid.monitor.report.NavigationEvent
import app.hybrid.monitor.report.ReportData
import app.hybrid.monitor.util.MonitorUtils
import app.hybrid.monitor.view.ViewDataCache
import app.hybrid.monitor.view.ViewFlagStore
import app.hybrid.monitor.view.ViewInfoCache
import app.lynx.monitor.cache.MonitorConfig
import app.lynx.monitor.cache.ViewMonitorRegistry
import app.lynx.monitor.metrics.LynxBlankConfig
import app.lynx.monitor.metrics.LynxNativeErrorData
import app.lynx.monitor.metrics.LynxPerfData
import app.monitor.common.MonitorHelper
import app.monitor.executor.ExecutorHolder
import app.monitor.executor.SafeActionRunnable
import com.bytedance.android.monitor.HybridMonitor
import com.zenlafen.tasm.LynxView
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class LynxMonitor private constructor() {
    // 存储视图配置的实例，包含监控所需的相关配置信息
    val configStore = ViewMonitorRegistry()

    // 存储视图公共数据的实例
    val commonDataStore = ViewInfoCache()

    // 存储视图生命周期数据的实例，用于跟踪视图的生命周期相关信息
    val lifecycleStore = ViewDataCache()

    // 存储事件标记的实例，用于记录视图上的各种事件标记
    private val eventFlagStore = ViewFlagStore()

    // 线程池核心线程数，初始化为4
    private var corePoolSize = 4

    // 线程池最大线程数，初始化为8，限制线程池中可创建的最大线程数量
    private var maxPoolSize = 8

    // 线程存活时间，初始化为15秒
    private var keepAliveSeconds: Long = 15

    /**
     * 判断是否已上报
     */
    fun hasReported(view: LynxView, eventType: String): Boolean {
        // Returns false for an empty event type, for a view with no flag map, or for a type never
        // marked.
        if (!TextUtils.isEmpty(eventType)) {
            val flags = eventFlagStore.viewFlags[view]
            if (flags != null) {
                val flag = flags[eventType]
                if (flag != null) {
                    return flag
                }
            }
        }
        return false
    }

    /**
     * 标记已上报
     */
    fun markReported(view: LynxView, eventType: String) {
        // An empty event type is ignored, so it can never be marked. Each view gets its own
        // ConcurrentHashMap of flags, created on its first mark.
        if (!TextUtils.isEmpty(eventType)) {
            var flags = eventFlagStore.viewFlags[view]
            if (flags == null) {
                flags = ConcurrentHashMap<String, Boolean>()
                eventFlagStore.viewFlags[view] = flags
            }
            flags[eventType] = true
        }
    }

    /**
     * 安全执行方法，提交失败时忽略异常
     */
    fun executeSafely(executor: ExecutorService, task: () -> Unit) {
        // Only a failure to submit, such as the executor rejecting the task, is swallowed.
        // ActionRunnable does not catch, so an exception inside the task surfaces on the
        // executor's worker thread.
        try {
            executor.execute(ActionRunnable(task))
        } catch (ignored: Exception) {
        }
    }

    /**
     * 上报原生数据
     */
    fun reportNative(
        nativeCommon: LynxBlankConfig,
        mNativeInfo: TypedJsonEvent,
        config: MonitorConfig
    ) {
        // 如果未开启检测，则直接返回
        if (!config.enableDetection) {
            // Reports only when detection is enabled and the config has a monitor; otherwise the
            // call ends without sending anything.
            return
        }

        val bizTag: String? = config.bizTag
        val monitor: DetectMonitor? = config.monitor

        if (monitor != null) {
            try {
                val nativeInfoJson = JSONObject()
                MonitorUtils.putObject(nativeInfoJson, "nativeBase", nativeCommon.toJson())
                MonitorUtils.putObject(nativeInfoJson, "nativeInfo", mNativeInfo.toJson())
                // 如果事件类型是 “jsbPerf”，则设置 isAutoJsb 为 false；否则为 true。
                val isAutoJsb: Boolean = !"jsbPerf".equals(mNativeInfo.eventType)
                // isAutoJsb is false only for event type "jsbPerf"; "perf" or a null event type
                // gives true. Any Throwable from building the JSON or reporting goes to
                // MonitorHelper.handleException.
                MonitorHelper.reportMonitor(
                    monitor,
                    nativeInfoJson,
                    mNativeInfo.eventType,
                    nativeCommon.containerType,
                    bizTag,
                    isAutoJsb
                )
            } catch (t: Throwable) {
                MonitorHelper.handleException(t)
            }
        }
    }

    /**
     * 上报性能数据
     */
    fun reportPerf(view: LynxView, lynxPerfData: LynxPerfData?) {
        val config: MonitorConfig = configStore.getMonitor(view) ?: return
        if (!config.enableCollection) return
        if (hasReported(view, "perf")) return
        // The flag is set before the common-data lookup and before the task runs. A view whose
        // common data is missing, or whose task fails, still counts as reported, and later calls
        // return above.
        markReported(view, "perf")
        val commonData: LynxBlankConfig = commonDataStore.lookup(view) ?: return
        // Lifecycle data is read now on the caller thread, while the perf object is filled later
        // on the executor.
        val lifecycleData = lifecycleStore.getByView(view)

        executeSafely(config.getExecutor()) {
            // 未传入性能数据时新建一个空对象
            val perfData = lynxPerfData ?: LynxPerfData()
            // The lifecycle data captured above is assigned as loadTiming, replacing whatever the
            // passed perf data held.
            perfData.loadTiming = lifecycleData
            reportNative(commonData, perfData, config)
        }
    }

    /**
     * 上报错误信息
     */
    fun reportNativeError(view: LynxView, lynxNativeErrorData: LynxNativeErrorData) {
        // Unlike reportPerf, no collection switch or reported flag is checked, so every native
        // error with a known config and common data is queued.
        val config: MonitorConfig = configStore.getMonitor(view) ?: return
        val commonData: LynxBlankConfig = commonDataStore.lookup(view) ?: return

        // 获取异步任务对应的线程池
        executeSafely(config.getExecutor()) {
            reportNative(commonData, lynxNativeErrorData, config)
        }
    }

    /**
     * 自定义上报方法
     * @param view 核心视图对象
     * @param eventType 事件类型
     * @param url 页面URL，为空时使用视图的模板URL
     * @param category 分类数据
     * @param metric 指标数据
     * @param extra 额外数据（未使用）
     * @param common 公共数据（未使用）
     * @param canSample 是否参与采样
     */
    fun reportCustom(
        view: LynxView?,
        eventType: String?,
        url: String?,
        category: JSONObject?,
        metric: JSONObject?,
        extra: JSONObject?,
        common: JSONObject?,
        canSample: Boolean
    ) {
        // The shared pool is built once under the ExecutorHolder class lock. Each call takes the
        // lock, and later calls reuse the stored executor.
        synchronized(ExecutorHolder::class.java) {
            if (ExecutorHolder.executor == null) {
                // Four core threads, up to eight, with idle extras kept 15 seconds. Because the
                // LinkedBlockingQueue is unbounded, tasks wait in the queue instead of starting
                // threads beyond the core four. DiscardPolicy drops any rejected task without an
                // exception.
                ExecutorHolder.executor =
                    ThreadPoolExecutor(
                        corePoolSize,
                        maxPoolSize,
                        keepAliveSeconds,
                        TimeUnit.SECONDS,
                        LinkedBlockingQueue(),
                        ThreadPoolExecutor.DiscardPolicy()
                    )
            }
        }

        // SafeActionRunnable routes any Exception from the report to MonitorHelper.handleException
        // instead of letting it reach the worker thread.
        ExecutorHolder.executor!!.execute(SafeActionRunnable {
            val finalAttachments = JSONObject()

            // 初始化scene为空字符串
            var scene = ""
            // 初始化monitor为null
            var monitor: DetectMonitor? = null
            // 处理LynxView对象
            if (view != null) {
                // 获取虚拟aid
                var data: NavigationEvent? = commonDataStore.lookup(view)
                // A view without cached common data gets an entry created and cached. Only a
                // non-null result adds "virtual_aid" to the attachments.
                if (data == null) {
                    data = commonDataStore.createAndCache(view)
                }
                if (data != null) {
                    MonitorUtils.putString(finalAttachments, "virtual_aid", data.virtualAid)
                }
                // The view's config supplies the scene from its bizTag, and also the monitor. With
                // no view or no config, scene keeps its initial value and monitor stays null.
                val viewConfig: MonitorConfig? = configStore.getMonitor(view)
                if (viewConfig != null) {
                    val bizTag = viewConfig.bizTag
                    if (bizTag != null) {
                        scene = bizTag
                    }
                }
                val viewCfg: MonitorConfig? = configStore.getMonitor(view)
                monitor = if (viewCfg == null) {
                    null
                } else {
                    viewCfg.monitor
                }
            }
            // 如果没有指定URL，则使用lynxView的模板URL
            val finalUrl: String?
            if (!url.isNullOrEmpty()) {
                // A non-empty url wins. For a null or empty url the view's template URL is used,
                // and with no view the URL is null.
                finalUrl = url
            } else {
                finalUrl = if (view == null) null else view.getTemplateUrl()
            }
            // 构建自定义上报数据对象
            val reportData = ReportData()
            // 设置事件类型
            reportData.name = eventType
            // 设置URL
            reportData.url = finalUrl
            // 设置scene
            reportData.scene = scene
            // 设置分类数据
            reportData.category = category
            // 设置指标数据
            reportData.metrics = metric
            // 设置额外数据（空对象）
            reportData.extra = JSONObject()
            // 设置公共数据
            reportData.attachments = finalAttachments
            // 设置是否参与采样
            reportData.immediate = canSample
            // With no per-view monitor, the customReportMonitor of the HybridMonitor singleton is
            // used.
            if (monitor == null) {
                monitor = HybridMonitor.getInstance().customReportMonitor
            }
            reportData.monitor = monitor
            // 执行自定义上报
            FriendListAdapter.report(reportData)
        })
    }

    /**
     * 单例持有者
     */
    private object InstanceHolder {
        /**
         * Built the first time LynxMonitor.instance is read. JVM class initialization runs this
         * once, even under concurrent first reads.
         */
        val instance: LynxMonitor = LynxMonitor()
    }

    /**
     * 可执行任务的Runnable包装类
     * @param action 要执行的任务
     */
    private class ActionRunnable(private val action: () -> Unit) : Runnable {
        override fun run() {
            action.invoke()
        }
    }

    companion object {
        /**
         * 获取单例实例
         */
        val instance: LynxMonitor
            get() = InstanceHolder.instance
    }
}
