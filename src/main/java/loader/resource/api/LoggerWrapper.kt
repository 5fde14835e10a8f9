package loader.resource.api

import loader.resource.LoadReporter

/**
 * The reporter a service logs to (none: logs are dropped) and the prefix its lines carry when no
 * sub-module is named.
 */
class LoggerWrapper(val reporter: LoadReporter?, val prefix: String) {

    fun printLog(msg: String, logLevel: LoadResult, subModule: String) {
        reporter?.onLoadResult(tag(subModule) + msg, logLevel)
    }

    fun printReject(e: Throwable, extraMsg: String) {
        reporter?.onLoadError(e, tag("") + extraMsg)
    }

    private fun tag(subModule: String): String {
        return when {
            subModule.isNotEmpty() -> "[$subModule] "
            prefix.isNotEmpty() -> "[$prefix] "
            else -> ""
        }
    }
}
