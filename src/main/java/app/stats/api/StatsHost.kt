/*
 * Declares what a host supplies to the stats code: an enabled flag, two identifiers, an executor,
 * an app key, the switch config and a reporter.
 */
package app.stats.api

import android.content.Context
import java.util.concurrent.Executor

public interface StatsHost {
    val isEnabled: Boolean
    fun getAppId(context: Context): String
    fun getOaid(context: Context): String
    fun getExecutor(): Executor
    fun getAppKey(): String
    fun getConfig(): StatsSwitch
    fun getReporter(): StatsReporter
}
