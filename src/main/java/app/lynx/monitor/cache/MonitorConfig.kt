/*
 * Holds per-container monitoring settings: a business tag, switches for detection, collection and
 * reporting, a detect timing, extra info and the monitor object. It also hands out a shared thread
 * pool that is created on first call and kept in ExecutorHolder.
 */
package app.lynx.monitor.cache

import app.monitor.webview.WebViewMonitor as DetectMonitor
import app.monitor.executor.ExecutorHolder
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 容器的全局配置
 */
class MonitorConfig {
    fun getExecutor(): ExecutorService {
        // 共享的线程池，首次使用时创建
        // The same lock as the other users of ExecutorHolder, so only one pool is ever created.
        return synchronized(ExecutorHolder::class.java) {
            ExecutorHolder.executor ?: let {
                ExecutorHolder.executor = ThreadPoolExecutor(
                    4, 8, 15L, TimeUnit.SECONDS,
                    LinkedBlockingQueue(), ThreadPoolExecutor.DiscardPolicy()
                )

            }
            // The let block evaluates to Unit rather than the new pool, so the pool is read back
            // from the holder; inside the lock it was just set if it was null, so the non-null
            // assertion holds.
            ExecutorHolder.executor!!
        }
    }

    //细粒度开关
    var bizTag: String = ""
    var enableDetection = true
    var enableCollection = true
    var enableReporting = true

    var detectTiming: String = "detect_when_load_success"
    var extraInfo: String = ""

    //监控模块对象
    var monitor: DetectMonitor? = null

    /**
     * As the only constructor, it makes every config supply a tag and a monitor; the switches and
     * strings keep their defaults.
     */
    constructor(bizTag: String, monitor: DetectMonitor) {
        this.bizTag = bizTag
        this.monitor = monitor
    }
}
