package app.lynx.geckox

import valbera.resource.config.ResourceLocator
import java.io.File

/**
 * Finds Gecko's files of a channel. Gecko keeps each activated version of a channel in a folder
 * named by its version number: rootDir/accessKey/channel/<version>/res/...; the highest version
 * is the current one.
 */
class GeckoXVersionChecker : ResourceLocator {

    /**
     * With Gecko in use (enabled), the channel must have an activated version under rootDir;
     * without it the path needs no version and any root dir will do.
     */
    override fun isAvailable(rootDir: String, channel: String, accessKey: String, enabled: Boolean): Boolean {
        if (!enabled) return true
        return resolveRootPath(File(rootDir), accessKey, channel).isNotEmpty()
    }

    /**
     * The name of the channel's current version folder, e.g. "1024"; "" when none is activated.
     */
    override fun resolveRootPath(rootDir: File, accessKey: String, channel: String): String {
        val channelDir = File(File(rootDir, accessKey), channel)
        val versions = channelDir.listFiles { file -> file.isDirectory && file.name.toLongOrNull() != null }
            ?: return ""
        return versions.maxByOrNull { it.name.toLong() }?.name ?: ""
    }
}
