/*
 * Mutable holder for one channel's key, timestamp, version bounds, item list and file locations;
 * ChannelStore.applyConfig reads its paths.
 */
package app.template.channel

class ChannelConfig {
    var channel: String = ""

    var accessKey: String = ""

    var timestamp: Long = -1

    var minVersion: Int = 0

    var maxVersion: Int = 0

    var items:MutableList<ChannelItem>? = null

    var rootDir: String = ""

    var localFile: String = ""

    var remoteFile: String = ""

    class ChannelItem{

    }
}
