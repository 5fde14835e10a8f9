package app.core.locator

/**
 * Class-first form of [PluginManager.getApi], e.g. `LoginService::class.java.getApi()`.
 */
fun <T> Class<T>.getApi(): T = PluginManager.getApi(this)
