/*
 * Registers PrivacyAudit as an observer of the app process lifecycle when run, swallowing any
 * Throwable so a failed registration goes unnoticed.
 */
package app.stats.impl

import androidx.lifecycle.ProcessLifecycleOwner
import com.bytedance.privacy.proxy.audit.PrivacyAudit

/**
 * 生命周期相关的操作
 *
 */
internal object LifecycleStatsRunnable : Runnable {
    override fun run() {
        try {
            ProcessLifecycleOwner.get().lifecycle.addObserver(PrivacyAudit)
        } catch (e: Throwable) {
            // 注册失败时忽略
        }
    }
}
