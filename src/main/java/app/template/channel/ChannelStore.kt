/*
 * Keeps file locations taken from a ChannelConfig: a root directory, a default entry, and a map of
 * entries looked up by key.
 */
package app.template.channel

import app.hybrid.monitor.util.CommonUtils
import java.util.concurrent.ConcurrentHashMap

class ChannelStore {
    var rootDir: String = ""

    var defaultEntry = StoreEntry()

    /**
     * A ConcurrentHashMap lets several threads read and write entries without extra locking.
     */
    var entries = ConcurrentHashMap<String, StoreEntry>()

    /**
     * Overwrites rootDir and the default entry's local and remote files with the config's values,
     * so the latest call wins.
     */
    fun applyConfig(channelConfig: ChannelConfig) {
        rootDir = channelConfig.rootDir
        defaultEntry.localFile = channelConfig.localFile
        defaultEntry.remoteFile = channelConfig.remoteFile

        channelConfig.items?.forEach {
            val key = ""
            if (!CommonUtils.isEmptyString(key)) {
                val entry = StoreEntry()
                entry.localFile = ""
                entry.remoteFile = ""
                entries[key] = entry
            }
        }
    }
    class StoreEntry{
        var localFile: String = ""
        var remoteFile: String = ""
    }
}
