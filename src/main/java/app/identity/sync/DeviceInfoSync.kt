package app.identity.sync

import app.analytics.SessionListener
import app.download.PrivateApiManager
import app.info.AppUtil
import app.reflect.TraceUtils
import app.wirpc.WirpcService

/**
 * 设备信息同步生命周期监听
 *
 * 在每次会话启动时检查是否需要补发初始上报：
 *   1. did（deviceId）：若功能开关开启，且本进程尚未上报（didUpdateSent == false），则：
 *      - 设置 deviceId
 *      - 上报 did-update 事件
 *      - 标记 didUpdateSent = true，防止重复上报
 *
 *   2. iid：若 installId 非空且本进程尚未上报（iidUpdateSent == false），则：
 *      - 设置 installId
 *      - 上报 iid-update 事件
 *      - 标记 iidUpdateSent = true，防止重复上报
 *
 * 同样的补发逻辑也在 [LoginListener] 中于用户登录时执行。
 */
class DeviceInfoSync : SessionListener() {

    /**
     * 会话启动时触发，检查 deviceId 和 installId 是否需要补传
     */
    override fun onSessionStart() {
        // The reporter comes from the factory under this key. LoginListener looks up the same key,
        // so both listeners send through it.
        val wService: WirpcService = TraceUtils.findFactory("6858")

        // ── deviceId 补传 ───────────────────────────────────────────────────
        // 仅在功能开关开启且当前进程尚未上报时执行
        if (PrivateApiManager.config.enabled
            && !UpdateState.didUpdateSent
        ) {
            // 立即标记，防止重复上报
            UpdateState.didUpdateSent = true

            // The flag is set before the id is read, so a later session start or login in this
            // process skips did-update.
            val did = AppUtil.getServerDeviceId()
            wService.reporter.setDeviceId(did)
            wService.reporter.report("did-update")
        }

        // ── installId 补传 ──────────────────────────────────────────────────
        val installId = AppUtil.getInstallId()
        // A null or empty install id sends nothing and leaves the flag false, so a later session
        // start can still send iid-update.
        if (!installId.isNullOrEmpty()
            && !UpdateState.iidUpdateSent
        ) {
            UpdateState.iidUpdateSent = true
            wService.reporter.setInstallId(AppUtil.getInstallId())
            wService.reporter.report("iid-update")
        }
    }
}
