/*
 * Wraps a Runnable so any Exception it throws goes to MonitorHelper.handleException instead of the
 * running thread; Errors still propagate.
 */
package app.monitor.thread

import app.monitor.common.MonitorHelper

/**
 * 安全的Runnable包装类，捕获并处理执行过程中的异常
 * @param realRunnable 实际要执行的Runnable
 */
class SafeRunnable(private val realRunnable: Runnable) : Runnable {
    override fun run() {
        try {
            // 执行实际要执行的代码
            realRunnable.run()
        } catch (t: Exception) {
            // 捕获异常并交由 MonitorHelper 处理
            MonitorHelper.handleException(t)
        }
    }
}
