/*
 * Holds shared launch state: a one-shot latch, an optional callback for asynchronous startup
 * steps, and a handler posting work to the looper of a thread named PiLaunchThread.
 */
package app.launch

import android.content.Context
import android.os.Handler
import app.hybrid.monitor.util.CommonUtils
import java.util.concurrent.CountDownLatch

/**
 * 异步拆卸启动项
 */
object AsyncLaunch {

    @JvmField
    var readyLatch = CountDownLatch(1)
    @JvmField
    var callback: LaunchCallback? = null
    @JvmField
    val handler = Handler(CommonUtils.startHandlerThread("PiLaunchThread").looper)

}

interface LaunchCallback {
    fun doAsyncAttachBaseContext(context: Context)
    fun doAsyncOnCreate()
    fun doAsyncBeforeOnCreateEnd()
}
