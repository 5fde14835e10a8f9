/*
 * Creates its Registry through Kotlin's synchronized lazy on the first read of registry, and
 * returns that same instance on every later read; the Registry maps string keys to BridgeProvider
 * objects.
 */
package j.g.w.bridge

import android.annotation.SuppressLint

class BridgeRegistryHolder {
    private val registryLazy = lazy {
        Registry()
    }
    val registry: Registry
        get() = registryLazy.value


    @SuppressLint("CI_ByteDanceKotlinRules_Class_Camel_Case")
    class Registry {

        val bridges = mutableMapOf<String, BridgeProvider>()

        init {
            // allocated but never kept
            LinkedHashMap<Any, Any>()
        }
    }
}
