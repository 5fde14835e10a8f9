/*
 * Supplies storage-scan settings from one object. Each value comes from StorageConfigManager when
 * that value is non-null, and otherwise from a built-in default. The initializers run once, on
 * first access to the object, so later changes in the manager are not seen unless a var is
 * reassigned.
 */
package storage.monitor

import app.evrilin.EvriLinManager
import storage.config.StorageConfigManager
import java.io.File

/**
 * 存储监控需要的基础配置
 */
internal object StorageSettings {

    /**
     * This is a member extension, so it can be called only with StorageSettings in scope, for
     * example inside with(StorageSettings).
     */
    fun String.asFile(): File = File(this)

    /**
     * 拿到存储报警阈值
     */
    var storageSmallDirThreshold =
        StorageConfigManager.getInstance().options.storageSmallDirReportThresholdByte

    /**
     * 忽略统计的dir名称
     */
    val ignoredDirNames = StorageConfigManager.getInstance().scanConfig.ignoredNames
        ?: mutableSetOf(
            "files",
            "app_webview_",
            "webview_",
            "app_hws_webview_"
        )

    /**
     * 保留的目录名称
     */
    val reservedDirNames = StorageConfigManager.getInstance().scanConfig.scanDirNames
        ?: mutableSetOf(
            "files",
            "cache",
            "data",
            "weboffline",
            "weboffline_debug",
            "webofflinex",
            "webofflinex_debug",
            "geckox",
            "geckox_debug"
        )

    /**
     * 插件目录名称
     */
    val pluginDirNames = StorageConfigManager.getInstance().scanConfig.monitoredNames
        ?: mutableSetOf("plugins")

    /**
     * 按类型划分的缓存目录
     */
    val cacheDirsByType = StorageConfigManager.getInstance().scanConfig.nestedDirNames ?: run {
        mutableMapOf<String, Set<String>>().apply {
            put("resources", hashSetOf("/resources/liveroom/"))
            put("video", hashSetOf("/video/cache"))
            put("TT", hashSetOf("/TT/sandbox/"))
        }
    }

    /**
     * 数据目录通配路径
     */
    var dataDirPattern = "/data/*/"

    /**
     * apply calls ensureInitialized before storagePaths is read.
     */
    var appDiskPaths = EvriLinManager.getInstance().apply { ensureInitialized() }.storagePaths

    /**
     * mutableMapOf gives an unsynchronized LinkedHashMap that all callers share.
     */
    var dirSizeMap = mutableMapOf<String, Long>()

    /**
     * Keeps only sizes at or above the current threshold. At a threshold of 3,145,728 bytes, a
     * size of 3,145,728 is stored and 3,145,727 is dropped. An existing key is overwritten.
     */
    fun MutableMap<String, Long>.checkAndPut(key: String, size: Long) {
        if (size >= storageSmallDirThreshold) {
            put(key, size)
        }
    }
}
