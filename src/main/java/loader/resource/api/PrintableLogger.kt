package loader.resource.api

/**
 * Something that logs through its LoggerWrapper.
 */
interface PrintableLogger {
    val loggerWrapper: LoggerWrapper

    fun printLog(msg: String, logLevel: LoadResult, subModule: String) {
        loggerWrapper.printLog(msg, logLevel, subModule)
    }
}
