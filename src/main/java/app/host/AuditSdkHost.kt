/*
 * Supplies the stats library's host hooks from app services: the audit settings switch, the AppLog
 * app id, the OAID, the AppLog reporter, the shared IO pool and the process name as app key. The
 * host reports itself enabled only in the main process.
 */
package app.host

import android.app.Application
import android.content.Context
import app.device.id.OaidManager
import app.executor.DispatcherPools
import app.info.AppUtil
import app.stats.api.StatsHost
import app.stats.api.StatsReporter
import app.stats.api.StatsSwitch
import com.ss.android.common.applog.AppLog
import java.util.concurrent.Executor

internal class AuditSdkHost(
    private val settingsConfig: AuditSettingsConfig,
    private val logger: AppLogReporter,
    private val application: Application
) : StatsHost {
    override fun getConfig(): StatsSwitch = settingsConfig

    override val isEnabled: Boolean
        get() = AppUtil.isInMainProcess()

    override fun getAppId(context: Context): String {
        return AppLog.getAppId().toString()
    }

    override fun getOaid(context: Context): String = OaidManager.getInstance(context).getOaid()

    override fun getReporter(): StatsReporter = logger

    override fun getExecutor(): Executor = DispatcherPools.ioPool as Executor

    override fun getAppKey(): String {
        // A null process name becomes an empty app key.
        return AppUtil.getProcessName(application) ?: ""
    }
}
