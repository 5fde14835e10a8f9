/*
 * Responds to LynxView lifecycle callbacks for monitoring. Every callback except onDetach's early
 * record lookup first requires isViewEnabled. The handler stamps times into the view's
 * LynxViewRecord, reports perf data with a state code of 1, 2 or 3, and sends a page-view report
 * from onCustomEvent. It also sets up blank detection either on detach or two seconds after page
 * ready, and starts touch tracing on the shared executor. onDetach reports perf only while "perf"
 * is not yet marked reported.
 */
package app.monitor.lynx

import android.view.View
import app.monitor.executor.ExecutorHolder
import app.monitor.executor.SafeActionRunnable
import app.hybrid.monitor.log.MonitorLogger
import app.hybrid.monitor.blank.BlankDetectTask
import app.lynx.monitor.metrics.LynxNativeErrorData
import app.lynx.monitor.metrics.LynxPerfData
import app.lynx.monitor.metrics.LynxViewRecord
import app.hybrid.monitor.view.ViewDataCache as LynxViewLifecycleStore
import app.hybrid.monitor.report.NavigationStartEvent
import app.hybrid.monitor.lynx.LynxMonitorConfig
import app.hybrid.monitor.lynx.LynxMonitorHolder
import app.hybrid.monitor.core.util.CommonUtils
import com.bytedance.android.monitor.HybridMonitor
import com.zenlafen.tasm.LynxView
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class LynxMonitorHandler : LynxMonitorListener {
    override fun onPerfReport(data: LynxPerfData, view: LynxView) {
        if (!isViewEnabled(view)) {
            return
        }
        data.state = 1
        MonitorLogger.logIfEnabled("LynxState", "lynx_state = 1")
        LynxMonitor.instance.reportPerf(view, data)
        LynxMonitor.instance.configStore.getMonitor(view)
    }

    override fun onLoadStart(view: LynxView) {
        if (!isViewEnabled(view)) return

    }

    override fun onLoadSuccess(view: LynxView) {

        if (!isViewEnabled(view)) {
            return
        }
        // The record exists only once onCustomEvent has created it; without one, no timestamp is
        // kept.
        val record: LynxViewRecord? = LynxMonitor.instance.lifecycleStore.getByView(view)
        if (null != record) {
            record.runtimeReady = System.currentTimeMillis()
        }
    }

    override fun onCustomEvent(event: String, view: LynxView) {
        if (!isViewEnabled(view)) return
        // Reuses cached common info, or creates it, before setting the url and click start.
        var commonInfo = LynxMonitor.instance.commonDataStore.lookup(view)
        if (commonInfo == null) {
            commonInfo = LynxMonitor.instance.commonDataStore.createAndCache(view)
        }
        if (null != commonInfo) {
            commonInfo.url = event
            // The shared timestamp is set only while it is still 0, so an existing value is reused
            // as clickStart.
            if (CommonUtils.timestamp == 0L) {
                CommonUtils.timestamp = System.currentTimeMillis()
            }
            commonInfo.clickStart = CommonUtils.timestamp
        }
        val store = LynxMonitor.instance.lifecycleStore
        val record = store.createAndCache(view)
        record.loadStart = System.currentTimeMillis()
        val pvData = NavigationStartEvent()
        // The page-view report is sent only when the view has a monitor config and cached common
        // info.
        val config = LynxMonitor.instance.configStore.getMonitor(view)
        if (null != config) {
            val commonInfo = LynxMonitor.instance.commonDataStore.lookup(view)
            if (commonInfo != null) {
                val runnable = PvReportTask(LynxMonitor.instance, commonInfo, pvData, config)
                LynxMonitor.instance.executeSafely(config.getExecutor(), runnable)
            }
        }

        val config1 = LynxMonitor.instance.configStore.getMonitor(view)
        if (null != config1 && config1.enableReporting) {
            // Called for its side effect of creating the global LynxMonitorConfig if it is
            // missing; the return value is not used.
            getLynxConfig()
            if (config1.detectTiming == "detect_when_detach") {
                var listener = BlankDetectListener(view)
                view.addOnAttachStateChangeListener(listener)
            }
        }


        val ttask = TouchTraceTask(view)
        // The pool is created lazily under the class lock, exactly as in BlankDetectTask, and then
        // runs the touch trace task.
        synchronized(ExecutorHolder::class.java) {
            if (null == ExecutorHolder.executor) {
                ExecutorHolder.executor = ThreadPoolExecutor(
                    4, 8, 15, TimeUnit.SECONDS, LinkedBlockingQueue(),
                    ThreadPoolExecutor.DiscardPolicy()
                )
            }
        }
        ExecutorHolder.executor!!.execute(SafeActionRunnable(ttask))

        // These two flags drive onDetach: a view that is attached and VISIBLE here gets both set,
        // and its detach then reports state 2 instead of 3.
        val record1 = getViewRecord(view)
        if (null != record1) {
            record1.receiveError = view.isAttachedToWindow
        }
        if (view.visibility == View.VISIBLE) {
            if (null != record1) {
                record1.loadFailed = true
            }
        }
    }

    override fun onPageReady(view: LynxView) {

        if (!isViewEnabled(view)) {
            return
        }
        val record = getViewRecord(view)
        if (null != record) {
            record.loadFinish = System.currentTimeMillis()
        }

        val config = LynxMonitor.instance.configStore.getMonitor(view)

        if (null != config) {
            // Blank detection on page ready needs a config with reporting enabled, the
            // detect_when_load_success timing, and no earlier "blank" report.
            if (!config.enableReporting) {
                return
            }
            getLynxConfig()
            if (config.detectTiming != "detect_when_load_success") {
                return
            }
            if (LynxMonitor.instance.hasReported(view, "blank")) {
                return
            }
            val task = BlankDetectTask(view)
            // Forcing detection makes the task register BlankDetectData, so element logging can
            // happen outside debug builds.
            task.forceDetect = true
            // Each page gets its own Timer. Timer runs tasks one at a time on a single thread, so
            // the cancel at 2001 ms runs only after the detection task has finished, and then it
            // stops that thread.
            val timer = Timer()
            timer.schedule(task, 2000)
            timer.schedule(object : TimerTask() {
                override fun run() {
                    timer.cancel()
                }
            }, 2001)
        }
    }

    override fun onLoadFailed(view: LynxView) {
        if (!isViewEnabled(view)) {
            return
        }
        val record = getViewRecord(view)
        if (null != record) {
            record.firstScreen = System.currentTimeMillis()
        }
    }

    override fun onDetach(view: LynxView) {
        val monitor = LynxMonitor.instance
        // The record is read before the enable check; it is only used below.
        val record = monitor.lifecycleStore.getByView(view)
        if (!isViewEnabled(view)) {
            return
        }
        // Perf is reported at most once per view; this covers views that detach without any
        // earlier perf report.
        if (monitor.hasReported(view, "perf")) {
            return
        }
        val data = LynxPerfData()
        if (null != record && record.receiveError && record.loadFailed) {
            data.state = 2
            MonitorLogger.logIfEnabled("LynxState", "lynx_state = 2")
        } else {
            data.state = 3
            MonitorLogger.logIfEnabled("LynxState", "lynx_state = 3")
        }
        monitor.reportPerf(view, data)
    }


    override fun onNativeError(data: LynxNativeErrorData, view: LynxView) {
        if (!isViewEnabled(view)) {
            return
        }
        val mon = LynxMonitor.instance
        mon.reportNativeError(view, data)
        val errorCode = data.errorCode

        // Error codes 100 and 103 also produce a perf report with state 1, in addition to the
        // native error report.
        if (errorCode == 100 || errorCode == 103) {
            val perf = LynxPerfData()
            perf.state = 1
            MonitorLogger.logIfEnabled("LynxState", "lynx_state = 1")
            mon.reportPerf(view, perf)
        }
    }

    fun getViewRecord(view: LynxView): LynxViewRecord? {
        val store: LynxViewLifecycleStore = LynxMonitor.instance.lifecycleStore
        val byView: LynxViewRecord? = store.getByView(view)
        return byView
    }

    fun getLynxConfig(): LynxMonitorConfig {
        // The cast throws ClassCastException if the setting manager is not a LynxMonitorHolder.
        // The config is created on first access.
        val settingManager = HybridMonitor.getInstance().settingManager as LynxMonitorHolder
        if (null == settingManager.config) {
            settingManager.config = LynxMonitorConfig()
        }
        return settingManager.config!!
    }

    /**
     * A view counts as enabled only when it has a monitor config with enableDetection set. The
     * check also ensures the global config exists.
     */
    fun isViewEnabled(view: LynxView): Boolean {
        val task = LynxMonitor.instance.configStore.getMonitor(view)
        if (null == task || !task.enableDetection) return false

        val settingManager = HybridMonitor.getInstance().settingManager as LynxMonitorHolder
        if (null == settingManager.config) {
            settingManager.config = LynxMonitorConfig()
        }
        return true
    }
}
