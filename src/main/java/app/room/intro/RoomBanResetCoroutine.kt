/*
 * After two seconds, drops monitorJob and unregisters any ban activity callbacks still registered,
 * so a ban dialog that has not appeared by then will no longer be shown.
 */
package app.room.intro

import app.hybrid.monitor.util.application
import com.bytedance.android.pi.room.room.KickOutHandler
import kotlinx.coroutines.delay

/**
 * 2秒后清理封禁弹窗的生命周期回调
 */
suspend fun KickOutHandler.Companion.resetRoomBan() {
    delay(2000)
    KickOutHandler.monitorJob = null
    KickOutHandler.activityCallbacks?.let {
        KickOutHandler.activityCallbacks = null
        application.unregisterActivityLifecycleCallbacks(it)
    }
}
