package loader.resource.api

/**
 * A host of loader services: its logger, its services and the modules registered under its bid.
 */
interface CacheStrategy {
    fun getLoggerWrapper(): LoggerWrapper

    fun getServiceFactory(): ServiceFactory

    fun <T : Any?> getService(clazz: Class<T>): T?

    fun <T : LoaderModule?> getBidService(clazz: Class<T>): T?

    fun printLog(msg: String, logLevel: LoadResult, subModule: String) {
        getLoggerWrapper().printLog(msg, logLevel, subModule)
    }

    fun printReject(e: Throwable, extraMsg: String) {
        getLoggerWrapper().printReject(e, extraMsg)
    }
}
