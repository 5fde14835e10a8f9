package app.core.gecko.util

import java.io.File

/**
 * Where Gecko keeps a channel under its root directory: "<root>/<accessKey>/<channel>", with each
 * installed package in a subdirectory named by its version; the highest version is the current
 * one.
 */
object CacheFileUtils {

    private fun channelRoot(root: File, accessKey: String?, channel: String): File {
        return File(File(root, accessKey ?: ""), channel)
    }

    /**
     * The directory of the channel's current package, or null when none is installed.
     */
    private fun currentVersionDir(root: File, accessKey: String?, channel: String): File? {
        val versions = channelRoot(root, accessKey, channel).listFiles { file ->
            file.isDirectory && file.name.toLongOrNull() != null
        } ?: return null
        return versions.maxByOrNull { it.name.toLong() }
    }

    /**
     * The path of the channel's current package directory; the channel directory itself when no
     * versioned package is installed.
     */
    @JvmStatic
    fun channelDir(root: File, accessKey: String?, channel: String): String {
        return (currentVersionDir(root, accessKey, channel) ?: channelRoot(root, accessKey, channel)).absolutePath
    }

    /**
     * The total size in bytes of the channel's current package, or null when none is installed.
     */
    @JvmStatic
    fun channelLength(root: File, accessKey: String?, channel: String): Long? {
        val dir = currentVersionDir(root, accessKey, channel) ?: return null
        return dir.walkTopDown().filter { it.isFile }.sumOf { it.length() }
    }

    /**
     * Whether a package of the channel is installed.
     */
    @JvmStatic
    fun hasChannel(root: File, accessKey: String?, channel: String): Boolean {
        return currentVersionDir(root, accessKey, channel) != null
    }
}
