package app.monitor.lynx

import app.hybrid.monitor.report.NavigationStartEvent
import app.lynx.monitor.cache.MonitorConfig
import app.lynx.monitor.metrics.LynxBlankConfig

/**
 * PV上报任务类
 * @param commonData 公共数据
 * @param pvData PV数据
 * @param config 监控配置
 */
class PvReportTask(
    private val LynxMonitorInstance: LynxMonitor,
    private val commonData: LynxBlankConfig,
    private val pvData: NavigationStartEvent,
    private val config: MonitorConfig
) : () -> Unit {

    /**
     * Runs on the invoking thread; reportNative drops this event when detection is disabled.
     */
    override fun invoke() {
        // 执行PV上报逻辑
        LynxMonitorInstance.reportNative(commonData, pvData, config)
    }
}
