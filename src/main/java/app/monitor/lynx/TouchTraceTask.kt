/*
 * Deferred task that, when invoked, resolves the Activity from the LynxView's context and asks the
 * HybridMonitor singleton to wrap that Activity's touch-trace callback.
 */
package app.monitor.lynx

import app.monitor.common.MonitorHelper
import com.bytedance.android.monitor.HybridMonitor
import com.zenlafen.tasm.LynxView

/**
 * 触摸轨迹跟踪任务类
 * @param view LynxView 实例
 */
class TouchTraceTask(private val view: LynxView) : () -> Unit {

    override fun invoke() {
        // 为视图所在的 Activity 包装触摸轨迹回调
        HybridMonitor.getInstance()
            .wrapTouchTraceCallback(
                MonitorHelper.getActivity(
                    view.context
                )
            )
    }
}
