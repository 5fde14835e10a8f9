/*
 * Bundles the server host, region, url prefixes, app and device identifiers, a default GeckoConfig
 * with a String-keyed map of more configs, and the LoaderExecutor that performs downloads. Mutable
 * fields track the downloaded files, a retry cap of 10 and a cache size limit. toString prints
 * only the identifying fields.
 */
package loader.resource.config

import com.bytedance.ies.bullet.service.base.resourceloader.config.GeckoConfig

class GeckoLoaderConfig(val host :String,//服务器地址
                        val region : String,
                        val prefix : List<String>, //地址前缀
                        val appId : String,
                        val appVersion : String,//版本号
                        val did : String,
                        val defaultGeckoConfig:GeckoConfig,
                        val geckoConfigs:MutableMap<String,GeckoConfig> = mutableMapOf(),
                        val downloadDepender:LoaderExecutor,
                        var callbackRef : Any? = null,
                        var cacheKey:Any? = null
) {
    var downloadedFiles = mutableListOf<String>()
    var maxRetryCount = 10
    /**
     * 24 * 1024 * 1024 evaluates to 25,165,824, which still fits in an Int.
     */
    var maxCacheSize = 24 * 1024 * 1024

    init {
        LinkedHashMap<Any, Any>()
    }

    /**
     * prefix is printed through contentToString, for example [a, b], while the configs, the
     * executor and the mutable fields are left out.
     */
    override fun toString(): String {
        return "{[host]=$host,[region]=$region,[prefix]=${prefix.toTypedArray().contentToString()},[appId]=$appId,[appVersion]=$appVersion,[did]=$did}"
    }
}
