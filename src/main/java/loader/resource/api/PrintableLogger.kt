package loader.resource.api

/**
 * Something that logs through its LoggerWrapper.
 */
interface PrintableLogger {
    val loggerWrapper: LoggerWrapper

    fun printLog(msg: String, logLevel: LoadResult, subModule: String) {
        loggerWrapper.printLog(msg, logLevel, subModule)
    }

    fun printLog(msg: String) {
        printLog(msg, LoadResult(), "")
    }

    fun printError(e: Throwable, extraMsg: String) {
        loggerWrapper.printReject(e, extraMsg)
    }
}
