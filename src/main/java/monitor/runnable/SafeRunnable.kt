/*
 * Runs the wrapped Runnable and reports any Exception through CommonUtils instead of rethrowing
 * it; an Error still propagates.
 */
package monitor.runnable

import app.hybrid.monitor.util.CommonUtils

class SafeRunnable(private val realRunnable: Runnable) :
    Runnable {
    override fun run() {
        try {
            realRunnable.run()
        } catch (e: Exception) {
            CommonUtils.reportException(e)
        }
    }



}
