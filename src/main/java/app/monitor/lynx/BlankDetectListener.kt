/*
 * Attach-state listener that runs a forced blank-screen detection when its view leaves the window,
 * unless a "blank" report is already flagged for the LynxView. It then unregisters itself, so it
 * fires at most once.
 */
package app.monitor.lynx

import android.view.View
import app.hybrid.monitor.blank.BlankDetectTask
import com.zenlafen.tasm.LynxView

/**
 * 白屏检测监听器
 * @param lynxView LynxView 实例
 */
class BlankDetectListener(private val lynxView: LynxView) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View?) {
    }

    override fun onViewDetachedFromWindow(view: View?) {
        // 尚未上报白屏时，视图从窗口分离时执行白屏检测
        if (!LynxMonitor.instance.hasReported(lynxView, "blank")) {
            val task = BlankDetectTask(lynxView)
            task.forceDetect = true
            task.run()
        }
        // 移除监听器
        view?.removeOnAttachStateChangeListener(this)
    }
}
