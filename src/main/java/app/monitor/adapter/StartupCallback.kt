/*
 * Each time the app moves to the background and EvriLinManager is initialized, posts the manager's
 * calculate task to its monitor; moving to the foreground does nothing.
 */
package app.monitor.adapter

import android.os.Build
import android.os.SystemClock
import app.evrilin.EvriLinManager
import app.slide.preview.ActivityStack

internal object StartupCallback : ActivityStack.ForegroundListener {
    override fun onBackground() {
        val manager = EvriLinManager.getInstance()
        if (manager.initialized) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val duration = SystemClock.elapsedRealtime() - android.os.Process.getStartElapsedRealtime()
                // Example: backgrounding 45 000 ms after process start skips the task, while at
                // 130 000 ms it is posted. Below API 24 there is no age check.
                if (duration > 0 && duration < 120_000) {
                    // 启动后 2 分钟内不进行相关计算
                    return
                }
            }

            manager.monitor.postTask(manager.calculateTask)
        }
    }

    override fun onForeground() {
        
    }

}
