/*
 * Deferred task that, when invoked, hands its blank-screen data, common data and config to the
 * given monitor's reportNative. That call still drops the report if detection is disabled.
 */
package app.monitor.lynx

import app.lynx.monitor.cache.MonitorConfig
import app.lynx.monitor.metrics.LynxBlankConfig
import app.lynx.monitor.metrics.LynxBlankData

/**
 * 白屏数据上报任务类
 * @param lynxBlankData 白屏数据
 * @param commonData 公共数据
 * @param config 监控配置
 */
class BlankReportTask(
    private val LynxMonitorInstance: LynxMonitor,
    private val lynxBlankData: LynxBlankData,
    private val commonData: LynxBlankConfig,
    private val config: MonitorConfig
) : () -> Unit {

    override fun invoke() {
        // 执行白屏数据上报逻辑
        LynxMonitorInstance.reportNative(commonData, lynxBlankData, config)
    }
}
