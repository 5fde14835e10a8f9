package app.core.locator

/**
 * Class-first form of [PluginManager.getApi], e.g. `LoginService::class.java.getApi()`.
 */
fun <T> Class<T>.getApi(): T = PluginManager.getApi(this)

/**
 * [PluginManager.safeGet] as a top-level call, e.g. `safeGet(LoginService::class.java)`.
 */
fun <T> safeGet(apiClazz: Class<T>): T = PluginManager.safeGet(apiClazz)
