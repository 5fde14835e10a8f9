/*
 * Runs one blank-screen check on a LynxView when its timer fires. It skips unsized views,
 * optionally registers debug data in BlankDataStore, marks the view as reported for "blank", then
 * runs an ExposureCollector task. The task's percent and timing adapters both call one anonymous
 * listener that fills a single LynxBlankData. On the percent result, the listener may log the
 * debug data on the shared executor. On the timing result, it submits a BlankReportTask when the
 * view has both a monitor config and common info.
 */
package app.hybrid.monitor.blank

import android.view.View
import exposure.map.ExposureCollector
import app.monitor.executor.ExecutorHolder
import app.monitor.executor.SafeActionRunnable
import app.monitor.lynx.BlankReportTask
import app.monitor.lynx.LynxMonitor
import app.lynx.monitor.metrics.LynxBlankData
import com.bytedance.android.monitor.HybridMonitor
import com.zenlafen.tasm.LynxView
import java.util.TimerTask
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class BlankDetectTask(val view: LynxView) : TimerTask() {
    var forceDetect = false
    /**
     * Compared against a fraction between 0 and 1: a result of 0.03 is below 0.05 and triggers
     * logging even outside debug builds.
     */
    var threshold = 0.05

    override fun run() {
        // Returning here happens before markReported, so a zero-size run leaves the view unmarked
        // and does not block a later detection.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return
        }
        // Without this entry, the lookups in onBlankPercent find nothing and no element logging
        // happens. Each run replaces any earlier entry for the same view.
        if (forceDetect || HybridMonitor.isDebuggable()) {
            val dataInfo = BlankDetectData().apply {
                this.template = view.templateUrl
                this.width = view.width
                this.height = view.height
            }
            BlankDataStore.blankDataMap[view] = dataInfo
        }

        // Marked before detection runs, so onPageReady's hasReported check skips this view even if
        // the callbacks never arrive.
        LynxMonitor.instance.markReported(view, "blank")
        val detectStartTime = System.currentTimeMillis()
        val listener1 = object : BlankDetectListener {
            // Shared by both callbacks; the percentage and timing values end up in the same object
            // that BlankReportTask receives.
            private val blankData = LynxBlankData()
            override fun onBlankPercent(view: View, type: String, percent: Float) {
                blankData.effectivePercentage = percent

                // In debuggable builds every result is logged; otherwise only results under
                // threshold are logged.
                if (HybridMonitor.isDebuggable() || percent < threshold) {
                    BlankDataStore.blankDataMap[this@BlankDetectTask.view]?.apply {
                        this.percentage = percent
                    }
                    BlankDataStore.blankDataMap[this@BlankDetectTask.view]?.let { dataInfo ->
                        val logger = BlankDataLogger(dataInfo)
                        // The shared pool is created lazily under the class lock, with the same
                        // settings LynxMonitorHandler uses, so whichever caller runs first creates
                        // it.
                        synchronized(ExecutorHolder::class.java) {
                            if (null == ExecutorHolder.executor) {
                                ExecutorHolder.executor = ThreadPoolExecutor(
                                    4, 8, 15, TimeUnit.SECONDS, LinkedBlockingQueue(),
                                    ThreadPoolExecutor.DiscardPolicy()
                                )
                            }
                        }
                        ExecutorHolder.executor!!.execute(SafeActionRunnable(logger))
                    }
                }
            }

            override fun onBlankTimed(
                view: View,
                type: String,
                startTime: Long,
                endTime: Long
            ) {
                // Measured from just before the collect task starts until this callback; for
                // example, starting at 1000 ms and arriving at 1350 ms gives 350 ms.
                blankData.costTime = System.currentTimeMillis() - detectStartTime
                blankData.collectTime = startTime
                blankData.calculateTime = endTime

                // BlankTimingCallback passes back the view it was built with, which is this task's
                // LynxView, so the cast holds for that path.
                val lynxView = view as LynxView
                val config = LynxMonitor.instance.configStore.getMonitor(lynxView)
                if (null != config) {
                    val commonInfo = LynxMonitor.instance.commonDataStore.lookup(lynxView)
                    if (commonInfo != null) {
                        val runnable =
                            BlankReportTask(LynxMonitor.instance, blankData, commonInfo, config)
                        LynxMonitor.instance.executeSafely(config.getExecutor(), runnable)
                    }
                }
            }

        }
        // These adapters translate ExposureCollector's check and timing callbacks into the
        // listener methods above.
        val listener = BlankPercentCallback(listener1)
        val timeCallback = BlankTimingCallback(view, listener1)
        val exposureTask = ExposureCollector.CollectTask(
            view,
            "",
            BlankElementVisitor,
            null,
            listener,
            timeCallback
        )
        // run() is called directly, so collection starts on the current thread, which is the Timer
        // thread when scheduled from onPageReady.
        exposureTask.run()
    }

}
