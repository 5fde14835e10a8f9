/*
 * Holds mutable resource settings with empty or false defaults, plus a locator whose default
 * accepts every root directory.
 */
package valbera.resource.config

import java.io.File
import java.util.ArrayList

/**
 * 资源配置信息
 */
class ResourceConfig {

    var rootDir: String = ""            // 资源目录

    var builtInEnabled: Boolean = false // 是否使用内置资源

    /**
     * Null means no preload list was set.
     */
    var preloadChannels: ArrayList<String>? = null // 预加载资源

    var channel: String = ""            // channel 标识

    var accessKey: String = ""         // 服务locator自定义Key

    var locator: ResourceLocator = DefaultResourceLocator() // 服务定位器

    /**
     * Ignores all its arguments: isAvailable always returns true and resolveRootPath always
     * returns an empty string.
     */
    class DefaultResourceLocator : ResourceLocator {

        override fun isAvailable(
            rootDir: String,
            channel: String,
            accessKey: String,
            enabled: Boolean
        ): Boolean {
            return true
        }

        override fun resolveRootPath(rootDir: File, accessKey: String, channel: String): String {
            return ""
        }
    }
}
