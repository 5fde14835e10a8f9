/*
 * Checks whether a resource root directory can be used, and resolves another one when it cannot.
 */
package valbera.resource.config

import java.io.File

interface ResourceLocator {
    /**
     * 判断 root-dir 是否可用
     */
    fun isAvailable(rootDir: String, channel: String, accessKey: String, enabled: Boolean): Boolean

    /**
     * 如果 root-dir 不可用，尝试寻找可用的root-dir，并返回
     */
    fun resolveRootPath(rootDir: File, accessKey: String, channel: String): String
}
