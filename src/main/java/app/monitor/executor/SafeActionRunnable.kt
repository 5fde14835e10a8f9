package app.monitor.executor

import app.monitor.common.MonitorHelper

/**
 * 可执行任务的Runnable包装类
 * @param action 要执行的任务
 */
class SafeActionRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        // Catches Exception only, so Errors still escape to the running thread.
        try {
            // 执行传入的任务
            action.invoke()
        } catch (t: Exception) {
            // 捕获异常并交由 MonitorHelper 处理
            MonitorHelper.handleException(t)
        }
    }
}
