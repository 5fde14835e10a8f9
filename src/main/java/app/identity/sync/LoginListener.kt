package app.identity.sync

import account.token.TokenHeaderUtil
import app.download.PrivateApiManager
import app.info.AppUtil
import app.reflect.TraceUtils
import app.wirpc.WirpcService

/**
 * 登录状态变化监听器
 *
 * 当用户**成功登录**（isLogin == true）时依次执行：
 *   1. 设置共享 token 并上报 login 事件
 *   2. 若功能开关开启且本进程尚未上报 deviceId（didUpdateSent == false）：
 *      上报 did-update，并标记 didUpdateSent = true
 *   3. 若 installId 非空且本进程尚未上报（iidUpdateSent == false）：
 *      上报 iid-update，并标记 iidUpdateSent = true
 *
 * 登出（isLogin == false）时不执行任何操作。
 */
object LoginListener : (Boolean) -> Unit {

    /**
     * 登录状态变化回调
     * @param isLogin 当前登录状态
     */
    override fun invoke(isLogin: Boolean) {
        // A logout does nothing here. The did and iid catch-up below runs only after a login.
        if (isLogin) {
            val wService: WirpcService = TraceUtils.findFactory("6858")

            // ── 1. 上报登录事件 ─────────────────────────────────────────────
            // 从 TokenHeaderUtil 获取当前共享 token
            val ss = TokenHeaderUtil.getShareToken()
            wService.reporter.setShareToken(ss)
            wService.reporter.report("login")

            // This uses the same factory key as above and as DeviceInfoSync.
            val updateService: WirpcService = TraceUtils.findFactory("6858")

            // ── 2. 补发 deviceId ────────────────────────────────────────────
            // 仅在功能开关开启且本进程尚未上报时执行
            if (PrivateApiManager.config.enabled
                && !UpdateState.didUpdateSent
            ) {
                // 标记已发送，防止 LoginListener 与 DeviceInfoSync 重复上报
                UpdateState.didUpdateSent = true
                // The flags are shared with DeviceInfoSync, so whichever of session start or login
                // reaches here first sends did-update. The other skips it.
                val did = AppUtil.getServerDeviceId()
                // 先设置 deviceId，再上报 did-update
                updateService.reporter.setDeviceId(did)
                updateService.reporter.report("did-update")
            }

            // ── 3. 补发 installId ───────────────────────────────────────────
            val installId = AppUtil.getInstallId()
            // A null or empty install id skips the send and keeps the flag false, so a later login
            // or session start tries again.
            if (!installId.isNullOrEmpty()
                && !UpdateState.iidUpdateSent
            ) {
                UpdateState.iidUpdateSent = true
                // 先设置 installId，再上报 iid-update
                updateService.reporter.setInstallId(AppUtil.getInstallId())
                updateService.reporter.report("iid-update")
            }
        }
    }
}
