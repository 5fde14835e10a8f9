/*
 * Holds a shared main-looper Handler for posting work to the UI thread, plus a check for whether
 * the caller is already on it.
 */
package app.bridge.thread

import android.os.Handler
import android.os.Looper
import app.bridge.view.GenericBridgeView

// MainThreadUtil — 主线程工具类
object MainThreadUtil{
    val executor: GenericBridgeView = GenericBridgeView()
    val mainHandler = Handler(Looper.getMainLooper())
    // 判断当前是否运行在主线程
    @JvmStatic
    fun isMainThread() = Looper.myLooper() == Looper.getMainLooper() &&
            Looper.getMainLooper().thread === Thread.currentThread()
}
